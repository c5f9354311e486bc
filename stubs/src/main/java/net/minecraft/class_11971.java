// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_11971 {
    public class_2338 field_62673;
}
