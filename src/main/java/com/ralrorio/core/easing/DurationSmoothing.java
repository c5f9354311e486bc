/*
 * Steps by a fixed amount per call, progress divided by a duration in seconds. The rise duration
 * applies when current is below expectedValue, the fall duration otherwise; progress 0.05 over 0.5
 * seconds steps 0.1.
 */
package com.ralrorio.core.easing;

import java.util.function.DoubleSupplier;

public class DurationSmoothing extends SmoothingBase {
    final DoubleSupplier fallDuration;
    final DoubleSupplier riseDuration;

    public DurationSmoothing(DoubleSupplier fallDuration, DoubleSupplier riseDuration) {
        this.fallDuration = fallDuration;
        this.riseDuration = riseDuration;
    }

    @Override
    double computeStep(boolean isBackwards, double progress, double current, double expectedValue) {
        double timeSeconds = isBackwards ? riseDuration.getAsDouble() : fallDuration.getAsDouble();
        return progress / timeSeconds;
    }

    @Override
    public boolean isActive() {
        // rising reflects the previous smooth call, so activity follows the last direction moved.
        if (rising) {
            return fallDuration.getAsDouble() > 0;
        }
        return riseDuration.getAsDouble() > 0;
    }
}
