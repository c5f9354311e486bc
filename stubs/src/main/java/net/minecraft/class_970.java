// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_970 {
    public static boolean method_64081(class_1799 stack, class_1304 slot) {
        return false;
    }
}
