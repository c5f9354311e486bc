// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1767 {
    public static final class_1767 field_7952 = new class_1767(0);
    private final int color;

    private class_1767(int color) {
        this.color = color;
    }

    public int method_7787() {
        return color;
    }
}
