/*
 * Caps the frame rate by sleeping on GLFW's event queue until close to the frame deadline and then
 * busy-waiting the rest. spinEstimate is the margin kept for spinning. It grows by half plus 0.2
 * ms, up to 4 ms, when sleeping overshoots the deadline, and otherwise decays by 1% toward 0.3 ms.
 */
package com.ralrorio.core.perf;

import org.lwjgl.glfw.GLFW;

public final class FrameLimiter {
    private static final double minDelta = 0.0003;
    private static final double maxDelta = 0.004;
    private static double spinEstimate = 0.0012;
    private static double nextFrameTime = 0;

    private FrameLimiter() {
    }

    public static void limit(int fps) {
        int state = PerformanceFlags.state;
        // An fps of 0 or less is treated as 1, giving a one-second frame; 60 fps gives about 16.7
        // ms.
        double tt = 1.0 / Math.max(fps, 1);
        double now = GLFW.glfwGetTime();
        double delta = now - nextFrameTime;
        if (state != 0) {
            nextFrameTime = delta + tt;
        } else {
            // resynchronise after falling more than one frame behind
            nextFrameTime = delta > tt ? now + tt : nextFrameTime + tt;
        }
        boolean overshot = false;
        double remaining = nextFrameTime - now;
        if (state == 0) {
            // sleep on the event queue until only the spin margin is left
            while (remaining > spinEstimate) {
                GLFW.glfwWaitEventsTimeout(remaining - spinEstimate);
                remaining = nextFrameTime - GLFW.glfwGetTime();
            }
            // Overshoot is judged after sleeping but before spinning, so only oversleeping widens
            // the margin.
            overshot = remaining < 0.0;
            now = GLFW.glfwGetTime();
            while (now < nextFrameTime) {
                Thread.onSpinWait();
                now = GLFW.glfwGetTime();
            }
        } else {
            if (remaining > spinEstimate) {
                GLFW.glfwWaitEventsTimeout(remaining - spinEstimate);
                double woke = GLFW.glfwGetTime();
                overshot = nextFrameTime < woke;
                now = GLFW.glfwGetTime();
            } else {
                now = remaining;
            }
            if (now < nextFrameTime) {
                Thread.onSpinWait();
                overshot = false;
            }
        }
        double newSpinTime;
        if (overshot) {
            // Example: 1.2 ms becomes 2.0 ms after an overshoot; without one it becomes 1.188 ms.
            newSpinTime = Math.min(maxDelta, spinEstimate * 1.5 + 0.0002);
        } else {
            newSpinTime = Math.max(minDelta, spinEstimate * 0.99);
        }
        spinEstimate = newSpinTime;
    }
}
