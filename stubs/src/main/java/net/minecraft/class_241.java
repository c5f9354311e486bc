// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_241 {
    public float field_1342;
}
