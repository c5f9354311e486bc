// Stand-in for Blaze3D's Std140Builder, written from the project's callers.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import org.joml.Vector4fc;

/** Writes vec4 values (four floats) one after another into a buffer. */
public class Std140Builder {
    private final ByteBuffer buffer;

    private Std140Builder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public static Std140Builder intoBuffer(ByteBuffer buffer) {
        return new Std140Builder(buffer);
    }

    public Std140Builder putVec4(float x, float y, float z, float w) {
        buffer.putFloat(x).putFloat(y).putFloat(z).putFloat(w);
        return this;
    }

    public Std140Builder putVec4(Vector4fc v) {
        return putVec4(v.x(), v.y(), v.z(), v.w());
    }
}
