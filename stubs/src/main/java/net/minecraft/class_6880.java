// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.Optional;

public class class_6880<T> {
    private T value;
    private class_5321<T> key;

    public class_6880() {
    }

    /** A holder of the given value, registered under the given key (which may be null). */
    public class_6880(T value, class_5321<T> key) {
        this.value = value;
        this.key = key;
    }

    public T comp_349() {
        return value;
    }

    public Optional<class_5321<T>> method_40230() {
        return Optional.ofNullable(key);
    }

    public boolean method_40225(class_5321<?> key) {
        return this.key != null && this.key.equals(key);
    }

    public boolean method_55838(class_6880<?> entry) {
        return this == entry;
    }

    public static class class_6883 {
    }
}
