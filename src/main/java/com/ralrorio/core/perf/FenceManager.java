package com.ralrorio.core.perf;

import com.mojang.blaze3d.buffers.GpuFence;

/** Between the buffer swap and the end of the frame flip, every fence asked for is the one made first. */
public final class FenceManager {
    private static boolean batching;
    private static GpuFence shared;

    private FenceManager() {
    }

    public static void begin() {
        batching = true;
        shared = null;
    }

    public static void end() {
        batching = false;
        shared = null;
    }

    public static GpuFence acquireFence() {
        return batching ? shared : null;
    }

    public static GpuFence wrapFence(GpuFence fence) {
        if (batching && shared == null) {
            shared = fence;
        }
        return fence;
    }
}
