// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_8111 {
    public static final class_5321<?> field_42320 = new class_5321<>();
}
