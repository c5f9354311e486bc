/*
 * Pass-through strategy: smooth hands back current unchanged and isActive always reports false.
 */
package com.ralrorio.core.easing;

class NoSmoothing implements Smoothing {
    @Override
    public double smooth(double current, double expectedValue, double progress) {
        return current;
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
