/*
 * Uses a step that grows with the gap, so larger differences close faster; a speed of exactly 1
 * turns smoothing off and returns current.
 */
package com.ralrorio.core.easing;

import java.util.function.DoubleSupplier;

public class SpeedLimitedSmoothing extends SmoothingBase {

    private final DoubleSupplier speed;

    public SpeedLimitedSmoothing(DoubleSupplier speed) {
        this.speed = speed;
    }

    @Override
    double computeStep(boolean isBackwards, double progress, double current, double expectedValue) {
        double diff = isBackwards
                ? expectedValue - current
                : current - expectedValue;
        // Example: gap 10, speed 0.5, progress 0.01 gives 10 * 0.5 / 0.05 * 0.01 = 1.
        return diff * speed.getAsDouble() / 0.05 * progress;
    }

    @Override
    public double smooth(double current, double expectedValue, double progress) {
        // Checked here because the base class smooths regardless of isActive.
        if (!isActive()) {
            return current;
        }
        return super.smooth(current, expectedValue, progress);
    }

    @Override
    public boolean isActive() {
        return speed.getAsDouble() != 1;
    }
}
