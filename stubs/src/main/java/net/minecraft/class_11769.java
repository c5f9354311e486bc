// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_11769 {
    public Object method_73406(float x1, float y1, float x2, float y2, float z, int color, int shadowColor,
            float shadowOffset) {
        return null;
    }
}
