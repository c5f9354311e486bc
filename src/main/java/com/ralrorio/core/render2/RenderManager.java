package com.ralrorio.core.render2;

/**
 * The vanilla sky fog start and end recorded for the current frame while the Visuals module tints
 * the world; cleared whenever the module is off or the world is left.
 */
public final class RenderManager {
    private static boolean active;
    private static float fogStart;
    private static float fogEnd;

    private RenderManager() {
    }

    public static void recordFog(float start, float end) {
        fogStart = start;
        fogEnd = end;
        active = true;
    }

    public static void reset() {
        active = false;
        fogStart = 0.0f;
        fogEnd = 0.0f;
    }

    /** Whether a fog has been recorded since the last reset. */
    public static boolean isActive() {
        return active;
    }
}
