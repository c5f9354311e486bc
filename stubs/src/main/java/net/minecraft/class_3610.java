// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_3610 {
    private boolean empty = true;
    private float blastResistance;

    public boolean method_15769() {
        return empty;
    }

    public float method_15760() {
        return blastResistance;
    }

    public boolean method_15767(Object tag) {
        return false;
    }
}
