/*
 * Holds four-sided spacing with no negative values, plus helpers for equal sides, per-axis sides
 * and the total spacing on each axis.
 */
package com.ralrorio.core.glass.ui;

/**
 * Four-sided spacing used by the lightweight GlassUI layout system.
 */
public record Insets(int top, int right, int bottom, int left) {
    public static final Insets ZERO = new Insets(0, 0, 0, 0);

    public Insets {
        // Negative values become zero, so new Insets(-3, 2, 0, 0) keeps top = 0 and horizontal()
        // is 2.
        top = Math.max(0, top);
        right = Math.max(0, right);
        bottom = Math.max(0, bottom);
        left = Math.max(0, left);
    }

    public static Insets all(int value) {
        return new Insets(value, value, value, value);
    }

    public static Insets xy(int horizontal, int vertical) {
        // The horizontal value goes to left and right, so xy(4, 1) gives horizontal() = 8 and
        // vertical() = 2.
        return new Insets(vertical, horizontal, vertical, horizontal);
    }

    public int horizontal() {
        return left + right;
    }

    public int vertical() {
        return top + bottom;
    }
}
