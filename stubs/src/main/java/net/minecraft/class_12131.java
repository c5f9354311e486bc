// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public enum class_12131 {
    field_63425, field_63429, field_63430, field_63431, field_63432
}
