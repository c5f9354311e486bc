// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public interface class_2568 {
    class class_10613 implements class_2568 {
        private final class_2561 text;

        public class_10613(class_2561 text) {
            this.text = text;
        }
    }
}
