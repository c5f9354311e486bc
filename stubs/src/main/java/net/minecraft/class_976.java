// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_976 {
    public static void method_32798(class_4587 matrices, class_9994 transformation) {
    }

    public static class class_9994 {
        public static final class_9994 field_53212 = new class_9994();
    }
}
