// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_8113 {
    public static class class_8123 {
        public static class class_8125 {
        }
        public static class class_8126 {
        }
    }
}
