// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// Vertex formats.
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

public class class_290 {
    public static final VertexFormat field_1575 = new VertexFormat();
    public static final VertexFormat field_1576 = new VertexFormat();
    public static final VertexFormat field_1580 = new VertexFormat();
    public static final VertexFormat field_1592 = new VertexFormat();
    public static final VertexFormat field_20888 = new VertexFormat();
    public static final VertexFormat field_60033 = new VertexFormat();
}
