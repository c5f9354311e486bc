/*
 * Describes a rectangle by its corner and size, with negative sizes clamped to zero, and tests
 * points against it.
 */
package com.ralrorio.core.glass.ui;

/**
 * Rectangular layout bounds; width and height are never negative.
 */
public record UiBounds(int x, int y, int width, int height) {
    public UiBounds {
        width = Math.max(0, width);
        height = Math.max(0, height);
    }

    public int right() {
        return x + width;
    }

    public int bottom() {
        return y + height;
    }

    /**
     * Half-open test: with x = 0 and width = 10, pointX 9.5 is inside but 10 is not.
     */
    public boolean contains(double pointX, double pointY) {
        return pointX >= x
                && pointY >= y
                && pointX < right()
                && pointY < bottom();
    }
}
