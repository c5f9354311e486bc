/*
 * Eases two values over time and combines them into one scale factor. setTarget, called once per
 * update, moves a 0-or-1 value through curve and a step/total progress fraction through spring,
 * keeping each prior output so getScaledValue can interpolate between the two by partialTicks.
 * getScaledValue turns the eased on/off value into a frame-rate based factor, multiplies it by
 * percent/100 raised to progress times total, and bounds the result to 0.5..500. finish freezes
 * the spring part once progress is positive, and reset returns every mutable field except
 * inverseRate to its start.
 */
package com.ralrorio.core.easing;

import java.util.function.IntSupplier;

import net.minecraft.class_3532;

public final class SmoothValue {
    private final Smoothing curve;
    private final Smoothing spring;

    private final IntSupplier frameRateSupplier;
    private final IntSupplier percentSupplier;
    private final IntSupplier totalSupplier;

    /**
     * previousValue and currentValue are the curve's last two outputs; previousValue goes through
     * curve.postprocess, and it is set equal to currentValue when the curve is inactive so
     * interpolation has no span.
     */
    private double previousValue;
    private double currentValue;
    private boolean target;
    /**
     * velocity and acceleration are the spring's previous and current outputs, playing the same
     * roles for the progress fraction as previousValue and currentValue do for the on/off value.
     */
    private double velocity;
    private double acceleration;
    private int step;
    /**
     * While settled, the spring term is dropped and interpolate uses inverseRate, the reciprocal
     * of the last unsettled result, instead of the frame rate.
     */
    private boolean settled;
    private double inverseRate;

    public SmoothValue(
            Smoothing curve, Smoothing spring, IntSupplier frameRateSupplier, IntSupplier percentSupplier, IntSupplier totalSupplier) {
        this.curve = curve;
        this.spring = spring;
        this.frameRateSupplier = frameRateSupplier;
        this.percentSupplier = percentSupplier;
        this.totalSupplier = totalSupplier;
    }

    public void setTarget(boolean targetState, int stepTarget) {
        // Both smoothers share a fixed rate of 0.05 per call.
        double frequencyStep = 0.05;
        this.smoothToward(targetState, frequencyStep);
        this.smoothStep(stepTarget, frequencyStep);
    }

    private void smoothToward(boolean on, double rate) {
        // Only a false-to-true change of the target wakes a settled value; a held or falling
        // target leaves settled as it is.
        if (on && !this.target) {
            this.settled = false;
        }

        double smoothingGoal = on ? 1.0 : 0.0;

        this.previousValue = this.currentValue;
        this.currentValue = this.curve.smooth(smoothingGoal, this.currentValue, rate);
        this.previousValue = this.curve.postprocess(this.previousValue);
        if (!this.curve.isActive()) {
            this.previousValue = this.currentValue;
        }

        this.target = on;
    }

    private void smoothStep(int newStep, double rate) {
        // A rising step clears settled, so each new step is eased again; an equal or lower step
        // does not.
        if (newStep > this.step) {
            this.settled = false;
        }

        int total = this.totalSupplier.getAsInt();

        double progressFraction;
        // A non-positive total yields a progress of 0 rather than dividing by zero.
        if (total <= 0) {
            progressFraction = 0.0;

        } else {
            progressFraction = (double) newStep / this.totalSupplier.getAsInt();
        }

        this.velocity = this.acceleration;
        this.acceleration = this.spring.smooth(progressFraction, this.acceleration, rate);
        this.velocity = this.spring.postprocess(this.velocity);
        if (!this.curve.isActive()) {
            this.previousValue = this.currentValue;
        }

        this.step = newStep;
    }

    public double getScaledValue(float partialTicks) {
        // interpolate returns 1 when the eased value is 0 and the per-frame factor when it is 1,
        // so at 60 frames per second this base ranges from 1 up to 60.
        double interpolatedValue = 1.0 / this.interpolate(partialTicks);
        double interpolatedAcceleration;
        if (this.settled) {
            interpolatedAcceleration = 0.0;

        } else {
            if (this.spring.isActive()) {
                interpolatedAcceleration =
                        this.spring.preprocess(
                                class_3532.method_16436(
                                        partialTicks, this.velocity, this.acceleration));

            } else {
                interpolatedAcceleration = this.acceleration;
            }
        }

        double framePercentage = this.percentSupplier.getAsInt() / 100.0;
        // Example: percent 50, progress 0.5 and total 4 give 0.5 to the power 2, which is 0.25, so
        // a base of 60 becomes 15.
        double exponentValue = interpolatedAcceleration * this.totalSupplier.getAsInt();
        double scaledValue = interpolatedValue * Math.pow(framePercentage, exponentValue);

        double clampedMin = 0.5;
        double clampedMax = 500.0;
        double finalValue = class_3532.method_15350(scaledValue, clampedMin, clampedMax);

        // Once both eased values are back at zero, the value counts as unsettled again.
        if (this.currentValue == 0.0 && this.acceleration == 0.0) {
            this.settled = false;
        }

        if (!this.settled) {
            // Cached so that a settled frame with the on/off value at 1 returns this same result
            // instead of following the frame rate.
            this.inverseRate = 1.0 / finalValue;
        }

        return finalValue;
    }

    private double interpolate(float partialTick) {
        double interpolatedValue;
        if (this.curve.isActive()) {
            interpolatedValue =
                    this.curve.preprocess(
                            class_3532.method_16436(
                                    partialTick, this.previousValue, this.currentValue));

        } else {
            interpolatedValue = this.currentValue;
        }

        double smoothingValue = 1.0;
        double factor;

        if (this.settled) {
            factor = this.inverseRate;

        } else {
            factor = 1.0 / this.frameRateSupplier.getAsInt();
        }

        // Blends from 1 toward factor by the eased value: 0 gives 1, 1 gives factor, and 0.5 at 60
        // fps gives about 0.508.
        return class_3532.method_16436(interpolatedValue, smoothingValue, factor);
    }

    public void finish() {
        if (!this.settled) {
            double accelerationThreshold = 0.0;
            // Only a positive progress can settle; with progress still at 0, finish does nothing.
            if (this.acceleration > accelerationThreshold) {
                this.settled = true;
                this.acceleration = 0.0;
                this.velocity = 0.0;
            }
        }
    }

    public void reset() {
        this.currentValue = 0.0;
        this.previousValue = 0.0;
        this.target = false;
        this.acceleration = 0.0;
        this.velocity = 0.0;
        this.step = 0;
        this.settled = false;
    }
}
