// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public enum class_811 {
    field_4316,
    field_4317,
    field_4320,
    field_4321,
    field_4322,
    field_4323;

    public boolean method_29998() {
        return false;
    }
}
