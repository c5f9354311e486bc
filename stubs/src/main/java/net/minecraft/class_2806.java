// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2806 {
    public static final class_2806 field_12803 = new class_2806();
}
