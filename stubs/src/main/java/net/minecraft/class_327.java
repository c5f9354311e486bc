// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_327 {
    public static class class_11464 {
    }
    public static class class_11602 {
    }
    public static class class_6415 {
    }
}
