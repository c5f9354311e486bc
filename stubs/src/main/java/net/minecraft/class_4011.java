// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_4011 {
    private float progress;
    private boolean complete;

    public float method_18229() {
        return progress;
    }

    public boolean method_18787() {
        return complete;
    }

    public void method_18849() {
    }
}
