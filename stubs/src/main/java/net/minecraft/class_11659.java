// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public interface class_11659 {
    public static class class_11660 {
    }
    public static class class_11947 {
    }
}
