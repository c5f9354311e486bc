// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_4608 {
    public static final int field_21444 = 0;

    public static int method_23212(boolean hurt) {
        return 0;
    }

    public static int method_23625(int u, int v) {
        return 0;
    }

    public static int method_23624(float whiteOverlayProgress, boolean hurt) {
        return 0;
    }
}
