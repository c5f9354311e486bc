/*
 * Runs duration smoothing with an easing mode that depends on direction: modeSupplier's mode above
 * expectedValue, the reversed next mode below. When a remap condition holds, expectedValue is
 * passed through both modes and a dirty flag is raised. While dirty, isActive reports false, and
 * the next postprocess applies the same remap once. An Instant mode skips smoothing and returns
 * current.
 */
package com.ralrorio.core.easing;

import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

public class TransitionSmoothing extends DurationSmoothing {
    private final Supplier<EasingType> modeSupplier;
    private final Supplier<EasingType> nextModeSupplier;
    private EasingType currentMode;
    private EasingType pendingMode;
    private double lastInput;
    private boolean dirty;

    public TransitionSmoothing(
            Supplier<EasingType> modeSupplier,
            Supplier<EasingType> nextModeSupplier,
            DoubleSupplier fallDuration,
            DoubleSupplier riseDuration
    ) {
        super(fallDuration, riseDuration);
        this.modeSupplier = modeSupplier;
        // Every read of the next mode is reversed, in the constructor and in smooth alike.
        this.nextModeSupplier = () -> resolveMode(nextModeSupplier);
        this.currentMode = modeSupplier.get();
        this.pendingMode = this.nextModeSupplier.get();
    }

    @Override
    public double smooth(double current, double expectedValue, double progress) {
        if (current > expectedValue) {
            currentMode = modeSupplier.get();
            pendingMode = nextModeSupplier.get();
            // Remaps only when current rose since the previous call and the chosen mode is active.
            if (lastInput < current && currentMode.isActive()) {
                dirty = true;
                expectedValue = currentMode.postprocess(pendingMode.preprocess(expectedValue));
            }
        } else if (current < expectedValue) {
            currentMode = nextModeSupplier.get();
            pendingMode = modeSupplier.get();
            if (lastInput > current && currentMode.isActive()) {
                dirty = true;
                expectedValue = currentMode.postprocess(pendingMode.preprocess(expectedValue));
            }
        }
        // Stored before the Instant return so the next call always compares against this input.
        this.lastInput = current;
        if (currentMode == EasingType.Instant) {
            return current;
        }
        return super.smooth(current, expectedValue, progress);
    }

    @Override
    public double preprocess(double value) {
        return currentMode.preprocess(value);
    }

    @Override
    public double postprocess(double value) {
        if (!dirty) {
            return value;
        }
        // Clearing dirty first means only one postprocess call applies the remap.
        dirty = false;
        return currentMode.postprocess(pendingMode.preprocess(value));
    }

    @Override
    public boolean isActive() {
        if (dirty) {
            return false;
        }
        if (!super.isActive()) {
            return false;
        }
        return currentMode != EasingType.Instant;
    }

    private static EasingType resolveMode(Supplier<EasingType> type) {
        return type.get().reversed();
    }
}
