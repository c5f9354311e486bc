// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_7923 {
    public static final class_7923 field_41177 = new class_7923();

    public class_2960 method_10221(class_1299<?> value) {
        return null;
    }
}
