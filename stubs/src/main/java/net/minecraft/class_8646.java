// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public enum class_8646 {
    field_45157,
    field_45158
}
