// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

/**
 * Every method returns 0 whatever its arguments, whereas the game's color helpers compute their
 * results from them.
 */
public class class_9848 {
    public static int method_61319(float delta, int start, int end) {
        return 0;
    }

    public static int method_61320(int color) {
        return 0;
    }

    public static int method_61322(int first, int second) {
        return 0;
    }

    public static int method_61323(int red, int green, int blue) {
        return 0;
    }

    public static int method_61327(int color) {
        return 0;
    }

    public static int method_61329(int color) {
        return 0;
    }

    public static int method_61330(int alpha, int color) {
        return 0;
    }

    public static int method_61331(int color) {
        return 0;
    }

    public static int method_75601(int color, float alpha) {
        return 0;
    }
}
