// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_4011 {
    private float progress;

    public float method_18229() {
        return progress;
    }
}
