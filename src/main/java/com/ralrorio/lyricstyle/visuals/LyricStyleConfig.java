/*
 * Holds the mutable lyric style settings in one shared INSTANCE, which the renderer and the layout
 * read field by field on every frame. The index fields effect, layout, prefix and caseMode select
 * entries of the matching name arrays. clampValues pulls every setting back into its allowed range
 * and takes the index bounds from the array lengths.
 */
package com.ralrorio.lyricstyle.visuals;

import com.ralrorio.crypto.StringDecoder;

public final class LyricStyleConfig {
    public static final String[] EFFECT_NAMES = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    public static final String[] LAYOUT_MODES = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    public static final String[] PREFIXES = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    public static final String[] CASE_MODES = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    /**
     * This field is not final, so callers may replace the whole settings object; LyricRenderer
     * reads INSTANCE anew on each renderCurrent call.
     */
    public static LyricStyleConfig INSTANCE = new LyricStyleConfig();
    public int effect = 8, layout, prefix = 1, caseMode, color = 0x00E6_DDFF;
    public boolean shadow = true, rainbow;
    public float maxScale = 2f, anchorX = 0.5f, anchorY = 0.72f, alpha = 1f, tiltDegrees;
    public float letterSpacing = 0.5f, wordSpacing = 2f, lineSpacing = 6f, wrapScale = 4f;
    public float effectStrength = 1f, stagger = 0.04f, outlineStrength = 0.35f, shadowOffset, hueSpread = 0.5f;

    public String getPrefix() {
        // Only prefix values 1 to 3 produce text; 0 or any other value gives an empty prefix.
        return switch (prefix) {
            case 1 -> StringDecoder.decode("");
            case 2 -> StringDecoder.decode("");
            case 3 -> StringDecoder.decode("");
            default -> "";
        };
    }

    // Non-finite values fall back to the lower bound
    public static float clamp(float value, float minimum, float maximum) {
        return Float.isFinite(value) ? Math.max(minimum, Math.min(maximum, value)) : minimum;
    }

    public void clampValues() {
        // The index bounds come from the arrays: effect 0–8, layout 0–3, prefix 0–3, caseMode 0–2.
        effect = Math.max(0, Math.min(EFFECT_NAMES.length - 1, effect));
        layout = Math.max(0, Math.min(LAYOUT_MODES.length - 1, layout));
        prefix = Math.max(0, Math.min(PREFIXES.length - 1, prefix));
        caseMode = Math.max(0, Math.min(CASE_MODES.length - 1, caseMode));
        // Keeps only RGB, since the renderer ORs its own alpha into the top byte.
        color &= 0x00FF_FFFF;
        // For example, maxScale 10 becomes 4 and NaN becomes 0.5.
        maxScale = clamp(maxScale, 0.5f, 4f);
        anchorX = clamp(anchorX, 0.02f, 0.98f);
        anchorY = clamp(anchorY, 0.02f, 0.98f);
        alpha = clamp(alpha, 0.05f, 1f);
        tiltDegrees = clamp(tiltDegrees, -45f, 45f);
        letterSpacing = clamp(letterSpacing, 0f, 5f);
        wordSpacing = clamp(wordSpacing, 0f, 12f);
        lineSpacing = clamp(lineSpacing, 0f, 24f);
        wrapScale = clamp(wrapScale, 0.25f, 12f);
        effectStrength = clamp(effectStrength, 0f, 2f);
        stagger = clamp(stagger, 0f, 0.2f);
        outlineStrength = clamp(outlineStrength, 0f, 2f);
        shadowOffset = clamp(shadowOffset, 0f, 2f);
        hueSpread = clamp(hueSpread, 0.1f, 3f);
    }
}
