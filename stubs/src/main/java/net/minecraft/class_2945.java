// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2945 {
    /** One tracked-data entry as sent: its id and value. */
    public static class class_7834<T> {
        private final int id;
        private final T value;

        public class_7834(int id, T value) {
            this.id = id;
            this.value = value;
        }

        public int comp_1115() {
            return id;
        }

        public T comp_1117() {
            return value;
        }
    }
}
