package com.ralrorio.core.render;

/** Whether the sun halo and moon glow stay off: they belong to the vanilla sky, so not while a painted sky replaces it. */
public final class GlowSuppression {
    private GlowSuppression() {
    }

    public static boolean isActive() {
        return FogOverride.isActive();
    }
}
