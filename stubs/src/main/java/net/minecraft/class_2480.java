// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2480 extends class_2248 {
    private class_1767 color;

    public class_1767 method_10528() {
        return color;
    }
}
