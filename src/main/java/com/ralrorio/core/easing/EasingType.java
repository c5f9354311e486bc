package com.ralrorio.core.easing;

/**
 * Easing curves for the zoom transition. preprocess maps linear progress (0..1) onto the curve,
 * postprocess maps a value on the curve back to linear progress; reversed gives the curve that
 * runs the other way.
 */
public enum EasingType {
    Instant,
    EaseInExp,
    EaseOutExp;

    public double preprocess(double value) {
        return switch (this) {
            case Instant -> value;
            case EaseInExp -> value <= 0.0 ? 0.0 : Math.pow(2.0, 10.0 * value - 10.0);
            case EaseOutExp -> value >= 1.0 ? 1.0 : 1.0 - Math.pow(2.0, -10.0 * value);
        };
    }

    public double postprocess(double value) {
        return switch (this) {
            case Instant -> value;
            case EaseInExp -> value <= Math.pow(2.0, -10.0) ? 0.0 : (Math.log(value) / Math.log(2.0) + 10.0) / 10.0;
            case EaseOutExp -> value >= 1.0 - Math.pow(2.0, -10.0) ? 1.0 : -Math.log(1.0 - value) / Math.log(2.0) / 10.0;
        };
    }

    public boolean isActive() {
        return this != Instant;
    }

    public EasingType reversed() {
        return switch (this) {
            case Instant -> Instant;
            case EaseInExp -> EaseOutExp;
            case EaseOutExp -> EaseInExp;
        };
    }
}
