// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_9919 {
    public static class class_10601 {
        public static final class_10601 field_55843 = new class_10601();
        public static final class_10601 field_55847 = new class_10601();
    }
}
