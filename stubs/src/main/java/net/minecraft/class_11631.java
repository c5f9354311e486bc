// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_11631 {
    public static final class_11631 field_61581 = new class_11631();
}
