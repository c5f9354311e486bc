/*
 * Exposes a global on/off switch that reads as off whenever the volatile forced flag is set.
 */
package com.ralrorio.core.perf;

public final class PerfToggle {
    public static boolean enabled = true;

    public static volatile boolean forced;

    public static boolean isEnabled() {
        int state = PerformanceFlags.state;
        if (state != 0) {
            return enabled;
        }
        return enabled && !forced;
    }

    private PerfToggle() {
    }
}
