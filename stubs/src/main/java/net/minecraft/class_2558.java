// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public interface class_2558 {
    class class_10607 implements class_2558 {
        private final String path;

        public class_10607(String path) {
            this.path = path;
        }
    }

    class class_10609 implements class_2558 {
        private final String command;

        public class_10609(String command) {
            this.command = command;
        }
    }
}
