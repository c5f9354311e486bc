/*
 * Pairs a size unit with a value, rejecting a null unit and any NaN or infinite value, and shares
 * the AUTO and FILL constants.
 */
package com.ralrorio.core.glass.ui;

/**
 * Size request value used by the GlassUI layout model.
 */
public record Length(TierSource unit, float value) {
    public static final Length AUTO = new Length(TierSource.AUTO, 0.0f);
    public static final Length FILL = new Length(TierSource.FILL, 1.0f);

    public Length {
        if (unit == null) {
            throw new IllegalArgumentException("unit");
        }
        if (!Float.isFinite(value)) {
            throw new IllegalArgumentException("value");
        }
    }

    /**
     * Returns the shared FILL instance instead of making a new one.
     */
    public static Length fill() {
        return FILL;
    }
}
