// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1959 {
    public static class class_1963 {
        public static final class_1963 field_9382 = new class_1963();
        public static final class_1963 field_9384 = new class_1963();
    }
}
