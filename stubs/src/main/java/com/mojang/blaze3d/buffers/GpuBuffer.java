// Stand-in for Blaze3D's GpuBuffer, written from the project's callers.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

/** A buffer backed by plain memory. */
public class GpuBuffer {
    public final Supplier<String> label;
    public final int usage;
    public final ByteBuffer data;
    public boolean closed;

    public GpuBuffer(Supplier<String> label, int usage, long size) {
        this.label = label;
        this.usage = usage;
        this.data = ByteBuffer.allocate((int) size);
    }

    public long size() {
        return data.capacity();
    }

    public GpuBufferSlice slice(long offset, long length) {
        return new GpuBufferSlice(this, offset, length);
    }

    public void close() {
        closed = true;
    }

    /** A mapped region of a buffer; data() is a view of the buffer's memory. */
    public static class MappedView implements AutoCloseable {
        private final ByteBuffer data;

        public MappedView(ByteBuffer data) {
            this.data = data;
        }

        public ByteBuffer data() {
            return data;
        }

        @Override
        public void close() {
        }
    }
}
