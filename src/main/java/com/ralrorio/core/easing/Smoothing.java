package com.ralrorio.core.easing;

/**
 * Strategy for easing a value from one reading toward another; pre- and postprocess default to
 * identity, and IDENTITY never smooths.
 */
public interface Smoothing {
    Smoothing IDENTITY = new NoSmoothing();

    double smooth(double current, double expectedValue, double progress);

    default double preprocess(double value) {
        return value;
    }

    default double postprocess(double value) {
        return value;
    }

    boolean isActive();
}
