// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1702 {
    public float saturationLevel = 5.0f;

    public float method_7589() {
        return saturationLevel;
    }
}
