// Stand-in for Blaze3D's VertexFormat, written from the project's callers.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    /** Draw mode (intermediary name). */
    public enum class_5596 {
        field_27379, field_27382
    }

    /** Index type (intermediary name). */
    public enum class_5595 {
        field_27372
    }
}
