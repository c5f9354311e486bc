package com.ralrorio.r222;

/**
 * Scissor corners of {@code class_332.method_44379} pass through here, and each {@code Im.frame()}
 * is bracketed by captureTiles/commitTiles. Nothing in the tree says how the emote tiles change
 * the rectangle, so the corners pass unchanged and the frame brackets hold nothing.
 */
public final class EmoteTiles {
    private EmoteTiles() {}

    public static int clipX1(int x1) {
        return x1;
    }

    public static int clipY1(int y1) {
        return y1;
    }

    public static int clipX2(int x2) {
        return x2;
    }

    public static int clipY2(int y2) {
        return y2;
    }

    public static void captureTiles() {
    }

    public static void commitTiles() {
    }
}
