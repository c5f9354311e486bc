// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_5134 {
    public static final class_6880<?> field_23721 = new class_6880<>();
    public static final class_6880<?> field_23725 = new class_6880<>();
}
