// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2398 {
    public static final class_2394 field_49139 = new class_2394();
}
