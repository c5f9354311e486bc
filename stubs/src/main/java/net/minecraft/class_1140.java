// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1140 {
    public enum class_11518 {
        field_60956
    }
}
