// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;
import java.util.function.Supplier;

public class class_11285 implements AutoCloseable {
    private final GpuBuffer buffer;
    private final int size;

    public class_11285(Supplier<String> label, int usage, int size) {
        this.buffer = new GpuBuffer(label, usage, size);
        this.size = size;
    }

    public int method_71312() {
        return size;
    }

    public GpuBuffer method_71119() {
        return buffer;
    }

    /**
     * Does nothing: one buffer here, not the game's rotating ring.
     */
    public void method_71121() {
    }

    @Override
    public void close() {
        buffer.close();
    }
}
