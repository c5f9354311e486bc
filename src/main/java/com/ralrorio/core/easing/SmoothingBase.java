/*
 * Moves from expectedValue toward current by a step the subclass chooses, clamped so it never
 * overshoots current. For example, current 10 and expectedValue 4 give 6 with step 2, and 10 with
 * step 8.
 */
package com.ralrorio.core.easing;

public abstract class SmoothingBase implements Smoothing {
    /**
     * Set true when current is at or above expectedValue and false when below; DurationSmoothing
     * reads it to pick a duration.
     */
    protected boolean rising = true;
    public static int tickCounter;

    @Override
    public double smooth(double current, double expectedValue, double progress) {
        if (current > expectedValue) {
            rising = true;
            double step = computeStep(false, progress, current, expectedValue);
            return Math.min(expectedValue + step, current);
        } else if (current < expectedValue) {
            rising = false;
            double step = computeStep(true, progress, current, expectedValue);
            return Math.max(expectedValue - step, current);
        }
        rising = true;
        return current;
    }

    abstract double computeStep(boolean isBackwards, double progress, double current, double expectedValue);

    @Override
    public boolean isActive() {
        return true;
    }
}
