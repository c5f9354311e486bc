// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public enum class_3419 {
    field_15245,
    field_15248,
    field_15254
}
