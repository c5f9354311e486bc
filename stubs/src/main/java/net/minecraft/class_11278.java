// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

public class class_11278 {
    public final String name;
    public final float near;
    public final float far;
    public final boolean invertY;

    public class_11278(String name, float near, float far, boolean invertY) {
        this.name = name;
        this.near = near;
        this.far = far;
        this.invertY = invertY;
    }

    public GpuBufferSlice method_71092(float width, float height) {
        return null;
    }
}
