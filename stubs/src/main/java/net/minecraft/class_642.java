// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_642 {
    public static class class_8678 {
    }
    public static class class_9083 {
    }
}
