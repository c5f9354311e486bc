// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1311 {
    public static final class_1311 field_6302 = new class_1311();
    public static final class_1311 field_17715 = new class_1311();
}
