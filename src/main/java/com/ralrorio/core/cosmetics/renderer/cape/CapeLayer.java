package com.ralrorio.core.cosmetics.renderer.cape;

import net.minecraft.class_2960;

/** A cape layer and its animation frames. */
public final class CapeLayer {
    /**
     * Two cape frames blended by progress (0 = current, 1 = next).
     * Used for crossfade between animation frames.
     */
    public record FrameBlend(class_2960 current, class_2960 next, float progress) {
    }
}
