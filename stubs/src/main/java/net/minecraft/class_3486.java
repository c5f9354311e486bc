// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_3486 {
    public static final Object field_15517 = new Object();
    public static final Object field_15518 = new Object();
}
