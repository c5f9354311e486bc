// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null);
    private final class_1792 item;
    private final Map<class_9334<?>, Object> components = new HashMap<>();
    private final class_9304 enchantments = new class_9304();
    private int count, damage, maxDamage;
    private class_2561 name;

    public class_1799(class_1792 item) {
        this.item = item;
        this.count = item == null ? 0 : 1;
    }

    public class_1792 method_7909() {
        return item;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    public int method_7947() {
        return count;
    }

    /**
     * Gives null here because name is never assigned, whereas the game's method always yields a
     * name.
     */
    public class_2561 method_7964() {
        return name;
    }

    /**
     * Always false here, as maxDamage is never assigned.
     */
    public boolean method_7963() {
        return maxDamage > 0;
    }

    public int method_7936() {
        return maxDamage;
    }

    public int method_7919() {
        return damage;
    }

    public int method_7935(class_1309 user) {
        return 0;
    }

    public class_9304 method_58657() {
        return enchantments;
    }

    public boolean method_57826(class_9334<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9334<? extends T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58695(class_9334<? extends T> type, T fallback) {
        return (T) components.getOrDefault(type, fallback);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9334<T> type, T value) {
        return (T) components.put(type, value);
    }
}
