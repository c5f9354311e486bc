// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2868 implements class_2596<Object> {
    private int slot;

    public int method_12442() {
        return slot;
    }
}
