// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2945 {
    /** One tracked-data entry as sent: its value. */
    public static class class_7834<T> {
        private final T value;

        public class_7834(T value) {
            this.value = value;
        }

        public T comp_1117() {
            return value;
        }
    }
}
