package com.ralrorio.core.render2;

/**
 * Whether the vanilla sky fog was recorded for the current frame while the Visuals module tints
 * the world; cleared whenever the module is off or the world is left.
 */
public final class RenderManager {
    private static boolean active;

    private RenderManager() {
    }

    public static void recordFog(float start, float end) {
        active = true;
    }

    public static void reset() {
        active = false;
    }

    /** Whether a fog has been recorded since the last reset. */
    public static boolean isActive() {
        return active;
    }
}
