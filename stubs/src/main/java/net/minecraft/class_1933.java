// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1933 {
    public static int method_49724() {
        return 0;
    }
}
