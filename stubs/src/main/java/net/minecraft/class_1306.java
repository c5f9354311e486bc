// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1306 {
    public static final class_1306 field_6182 = new class_1306();
    public static final class_1306 field_6183 = new class_1306();
}
