// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_7923 {
    public static final class_7923 field_41177 = new class_7923();
    /** the item registry: ids the host registers for items */
    public static final class_7923 field_41178 = new class_7923();
    /** the block registry: ids the host registers for blocks */
    public static final class_7923 field_41175 = new class_7923();
    public final java.util.Map<Object, class_2960> ids = new java.util.HashMap<>();

    public class_2960 method_10221(class_1792 value) {
        return ids.get(value);
    }

    public class_2960 method_10221(class_2248 value) {
        return ids.get(value);
    }

    public class_2960 method_10221(class_1299<?> value) {
        return null;
    }
}
