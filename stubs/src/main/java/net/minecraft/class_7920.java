// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_7920 {
    public static final class_7920 field_41122 = new class_7920();
}
