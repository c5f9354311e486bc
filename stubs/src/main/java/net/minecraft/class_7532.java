// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_7532 {
    public static void method_52722(class_332 context, class_8685 skin, int x, int y, int size) {
        host.Drawn.record("player head at " + x + "," + y + " size " + size);
    }
}
