// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1753 {
    public static float method_7722(int useTicks) {
        return 0.0F;
    }

    public int method_7881(class_1799 stack, class_1309 user) {
        return 0;
    }
}
