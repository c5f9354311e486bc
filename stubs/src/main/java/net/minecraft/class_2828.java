// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2828 implements class_2596<Object> {
    private float pitch;
    private boolean changesLook;

    public boolean method_36172() {
        return changesLook;
    }

    public float method_12270(float fallback) {
        return changesLook ? pitch : fallback;
    }
}
