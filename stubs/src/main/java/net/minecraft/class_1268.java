// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public enum class_1268 {
    field_5808,
    field_5810
}
