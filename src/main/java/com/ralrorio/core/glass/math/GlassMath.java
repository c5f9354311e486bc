/*
 * Provides float helpers for glass shapes: a finite check, clamping, a corner radius limited to
 * half the smaller side, and per-row rounded-corner insets. A helper also rescales a packed
 * color's top alpha byte.
 */
package com.ralrorio.core.glass.math;

import com.ralrorio.crypto.StringDecoder;

public final class GlassMath {
    private static final long colorMask = 0xbb63c250df35351bL ^ 0x55f5db0edfcacae4L;
    private static final String errorSuffix;

    static {
        // The message suffix is built once, at class load, by XORing each decoded character with a
        // repeating cycle of seven keys. The result is then interned.
        char[] chars = StringDecoder.decode("").toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 74;
                    break;
                case 4:
                    key = 47;
                    break;
                case 5:
                    key = 14;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        errorSuffix = new String(chars).intern();
    }

    private GlassMath() {
    }

    /**
     * NaN and both infinities throw, with the given name prefixed to the suffix. Every other value
     * is returned unchanged.
     */
    public static float requireFinite(float value, String name) {
        if (!Float.isFinite(value)) {
            throw new IllegalArgumentException(name + errorSuffix);
        } else {
            return value;
        }
    }

    /**
     * If min exceeds max, min wins, because Math.max is applied last.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * For example, radius 12 in a 40 by 16 box gives min(12, 8) = 8. A negative radius gives 0.
     */
    public static float clampRadius(float radius, float width, float height) {
        return Math.max(0.0F, Math.min(radius, Math.min(width, height) * 0.5F));
    }

    /**
     * Picks the corner a row belongs to when depth is zero. For example, with size 20 and both
     * radii 4, row 18 gets distance 20-1-18 = 1 and radius 4, giving an inset of 1. Rows 4 to 15
     * get radius 0, giving an inset of 0.
     */
    public static int computeBlurArea(int row, int size, int startRadius, int endRadius) {
        int depth = GlassController.depth;
        int distance = depth != 0 ? 0 : (row < startRadius ? row : size - 1 - row);
        int radius = depth != 0 ? row : (row < startRadius ? startRadius : (row < size - endRadius ? 0 : endRadius));
        return computeFalloff(distance, radius);
    }

    /**
     * The body matches computeBlurArea line for line.
     */
    public static int computeBlurAreaClipped(int row, int size, int startRadius, int endRadius) {
        int depth = GlassController.depth;
        int distance = depth != 0 ? 0 : (row < startRadius ? row : size - 1 - row);
        int radius = depth != 0 ? row : (row < startRadius ? startRadius : (row < size - endRadius ? 0 : endRadius));
        return computeFalloff(distance, radius);
    }

    // Horizontal inset of a rounded corner at the given distance from the edge.
    private static int computeFalloff(int distance, int radius) {
        // Measures at the pixel center (distance + 0.5). For example, radius 4 at distance 0 gives
        // offset 3.5 and 4 - sqrt(3.75) - 0.5 ≈ 1.56, so the inset is 2. At distance 1 the inset
        // is 1, and at distance 3 it is 0.
        float cornerRadius = Math.max(0, radius);
        float offset = Math.max(0.0F, cornerRadius - (distance + 0.5F));
        return Math.max(0, (int) Math.ceil(cornerRadius - Math.sqrt(Math.max(0.0F, cornerRadius * cornerRadius - offset * offset)) - 0.5));
    }

    /**
     * Scales the top byte by alpha clamped to [0, 1] and keeps the bits selected by colorMask. For
     * example, source alpha 255 with alpha 0.5 rounds to 128.
     */
    public static int applyAlpha(int color, float alpha) {
        int sourceAlpha = color >>> 24;
        return Math.round(sourceAlpha * clamp(alpha, 0.0F, 1.0F)) << 24 | color & (int) colorMask;
    }
}
