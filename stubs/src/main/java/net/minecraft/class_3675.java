// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_3675 {
    public static final class_306 field_16237 = new class_306(null, -1);

    public static class_306 method_15985(class_11908 input) {
        return null;
    }

    /** Whether the key is held in the window: answers from the example host's key and mouse events. */
    public static boolean method_15987(class_1041 window, int code) {
        return host.ExampleHost.HELD.contains(code);
    }

    public static class class_306 {
        private final class_307 type;
        private final int code;

        public class_306(class_307 type, int code) {
            this.type = type;
            this.code = code;
        }

        public int method_1444() {
            return code;
        }
    }

    public enum class_307 {
        field_1672;

        public class_306 method_1447(int code) {
            return new class_306(this, code);
        }
    }
}
