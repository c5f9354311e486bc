// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public enum class_1713 {
    field_7790, field_7791, field_7794
}
