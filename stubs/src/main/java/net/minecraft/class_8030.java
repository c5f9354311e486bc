// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public class class_8030 {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public class_8030(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static class_8030 method_48248() {
        return new class_8030(0, 0, 0, 0);
    }

    public int method_49620() {
        return x;
    }

    public int method_49618() {
        return y;
    }

    public int method_49621() {
        return x + width;
    }

    public int method_49619() {
        return y + height;
    }

    /**
     * Always null here; Minecraft's screen rectangle gives null only when the two rectangles do
     * not overlap.
     */
    public class_8030 method_49701(class_8030 other) {
        return null;
    }

    public class_8030 method_71523(Matrix3x2f transform) {
        return this;
    }

    public class_8030 method_65185(Matrix3x2fStack transform) {
        return this;
    }
}
