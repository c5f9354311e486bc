// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_12247 {
    public static class class_12248 {
    }
    public static class class_4750 {
    }
}
