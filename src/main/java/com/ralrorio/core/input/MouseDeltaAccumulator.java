package com.ralrorio.core.input;

/**
 * Sums the mouse movement the game reports between two reads; the mouse-trail HUD takes it out
 * once a frame.
 */
public final class MouseDeltaAccumulator {
    private static double x;
    private static double y;

    private MouseDeltaAccumulator() {
    }

    public static synchronized void accumulate(double dx, double dy) {
        x += dx;
        y += dy;
    }

    public static synchronized double consumeX() {
        double value = x;
        x = 0.0;
        return value;
    }

    public static synchronized double consumeY() {
        double value = y;
        y = 0.0;
        return value;
    }
}
