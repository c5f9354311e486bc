// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_4587 {
    public static class class_4665 {
    }
}
