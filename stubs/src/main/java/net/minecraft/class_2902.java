// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2902 {
    public enum class_2903 {
        field_13197
    }
}
