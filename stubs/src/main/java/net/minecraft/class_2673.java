// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2673 {
    private int value;

    public int method_11532() {
        return value;
    }
}
