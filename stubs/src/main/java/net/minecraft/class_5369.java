// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_5369 {
    public static class class_5371 {
        public String method_48276() {
            return null;
        }

        public class_2561 method_29651() {
            return null;
        }

        public void method_29656() {
        }
    }

    public static class class_5372 {
    }
}
