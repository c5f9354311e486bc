// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1269 {
    public static class class_9860 {
    }
    public static class class_9861 {
    }
}
