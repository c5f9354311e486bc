package com.ralrorio.core.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_777;

/**
 * Holds a global fade alpha for a collect pass, plus helpers that make every
 * quad take the collect colour and that pick the render layer of the atlas a
 * quad's sprite belongs to.
 */
public final class AlphaFade {

    private static float alpha = 1.0f;

    private AlphaFade() {}

    public static void setAlpha(float value) {
        alpha = Math.max(0.0f, Math.min(1.0f, value));
    }

    public static void resetAlpha() {
        alpha = 1.0f;
    }

    /**
     * Whether a fade is in effect at all.
     */
    public static boolean isFaded() {
        return alpha < 0.999f;
    }

    /**
     * The packed colour assigned to a whole collect: white, carrying the
     * fade in its alpha byte.
     */
    public static int[] packedColors() {
        // The fade lives in the colour's top byte; the RGB bits stay white.
        int white = (0xFF << 24) | 0x00FFFFFF;
        int a = Math.round(alpha * 255.0f);
        return new int[] { (a << 24) | (white & 0x00FFFFFF) };
    }

    /**
     * Copies the quads, giving every quad that has no tint a tint index of 0 so
     * the collect colour applies to it as well.
     */
    public static List<class_777> stripTints(List<class_777> quads) {
        List<class_777> tinted = new ArrayList<>(quads.size());
        for (class_777 quad : quads) {
            if (quad.method_3360()) {
                tinted.add(quad);
            } else {
                tinted.add(new class_777(quad.comp_5238(), quad.comp_5239(), quad.comp_5240(),
                        quad.comp_5241(), quad.comp_5242(), quad.comp_5243(), quad.comp_5244(),
                        quad.comp_5245(), 0, quad.comp_3723(), quad.comp_3724(), quad.comp_3725(),
                        quad.comp_3726()));
            }
        }
        return tinted;
    }

    /**
     * The render layer for the atlas of the first quad that carries a sprite,
     * or {@code fallback} when none does.
     */
    public static class_1921 resolveLayer(List<class_777> quads, class_1921 fallback) {
        for (class_777 quad : quads) {
            if (quad.comp_3724() != null) {
                return class_12249.method_75998(quad.comp_3724().method_45852());
            }
        }
        return fallback;
    }

}
