package com.ralrorio.core.perf;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mojang.blaze3d.buffers.GpuFence;

import org.junit.jupiter.api.Test;

/** Fence batching: inside one frame flip every fence asked for is the first one made; outside, none is shared. */
class FenceManagerTest {
    @Test
    void theFirstFenceOfAFlipIsSharedUntilItEnds() {
        GpuFence first = new GpuFence() { };
        GpuFence second = new GpuFence() { };
        FenceManager.begin();
        assertNull(FenceManager.acquireFence());
        FenceManager.wrapFence(first);
        FenceManager.wrapFence(second);
        assertSame(first, FenceManager.acquireFence());
        FenceManager.end();
        FenceManager.wrapFence(second);
        assertNull(FenceManager.acquireFence());
    }
}
