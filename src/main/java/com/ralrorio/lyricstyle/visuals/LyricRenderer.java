/*
 * Draws the current lyric line on screen as individually animated glyphs. renderCurrent takes the
 * latest TextState snapshot and the shared LyricStyleConfig and passes them to renderText.
 * renderText first calls fit to lay out (or reuse) the glyphs and pick a scale, then draws each
 * glyph with the per-glyph motion from WordLayout.computeMotion. The layout lives in a
 * single-entry static cache that fit rebuilds only when the text, the layout-related style or the
 * wrap width changes, so renderText must call fit before reading cachedGlyphs.
 */
package com.ralrorio.lyricstyle.visuals;

import java.util.List;

import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

public final class LyricRenderer {
    /**
     * Key of the single cached layout: the raw text, the style key string and the wrap width it
     * was built with. fit compares all three to decide whether to rebuild cachedGlyphs.
     */
    private static String lastText = "";
    private static String lastStyleKey = "";
    private static float lastMaxWidth;
    private static List<WordLayout.Glyph> cachedGlyphs = List.of();

    private LyricRenderer() {
    }

    public static void renderCurrent(class_332 context, class_327 textRenderer, int screenWidth, int screenHeight) {
        TextState.Snapshot snapshot = TextState.getSnapshot();
        // Nothing is drawn while no lyric is set, and TextState's initial snapshot has empty text.
        if (snapshot.text().isEmpty() || textRenderer == null) {
            return;
        }
        LyricStyleConfig config = LyricStyleConfig.INSTANCE;
        // The anchor fractions place the centre on screen, e.g. anchorY 0.72 on a 480-high screen
        // gives centreY 345.6; the area leaves 20 px of width and 24 px of height as margin.
        renderText(
                context,
                textRenderer,
                snapshot.text(),
                snapshot.elapsed(),
                snapshot.duration(),
                snapshot.progress(),
                config,
                screenWidth * config.anchorX,
                screenHeight * config.anchorY,
                screenWidth - 20,
                screenHeight - 24,
                false
        );
    }

    public static void renderText(class_332 context, class_327 textRenderer, String raw, long elapsed, long duration, float progress, LyricStyleConfig config, float centerX, float centerY, float availableWidth, float availableHeight, boolean ignoreBounds) {
        if (raw == null || raw.isBlank() || availableWidth <= 0f || availableHeight <= 0f || textRenderer == null) {
            return;
        }

        String prefix = config.getPrefix();
        // fit also refreshes cachedGlyphs, so the read on the next line must come after this call.
        float[] fit = fit(textRenderer, raw, config, availableWidth, availableHeight);
        List<WordLayout.Glyph> glyphs = cachedGlyphs;
        if (glyphs.isEmpty()) {
            return;
        }

        WordLayout.Bounds bounds = WordLayout.computeBounds(glyphs);
        float angle = (float) Math.toRadians(config.tiltDegrees);
        float rotatedWidth = fit[0], rotatedHeight = fit[1], fitScale = fit[2];

        // Keeps the scaled block plus 8 px padding inside the area by limiting the centre to
        // between the half-size and the area plus margin minus the half-size on each axis; when
        // the block is larger than the area, the half-size is capped at half the area.
        if (!ignoreBounds) {
            float halfX = Math.min(availableWidth / 2f, rotatedWidth * fitScale / 2f + 8f);
            float halfY = Math.min(availableHeight / 2f, rotatedHeight * fitScale / 2f + 8f);
            centerX = Math.max(halfX, Math.min(availableWidth + 20f - halfX, centerX));
            centerY = Math.max(halfY, Math.min(availableHeight + 24f - halfY, centerY));
        }

        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        try {
            // Order matters: move to the anchor, rotate by the global tilt, scale, then shift by
            // the bounds centre, so the block is rotated and scaled about its own middle.
            matrices.translate(centerX, centerY).rotate(angle).scale(fitScale, fitScale);
            matrices.translate(-(bounds.left() + bounds.right()) / 2f, -(bounds.top() + bounds.bottom()) / 2f);
            // Word indexes rise in glyph order from 0, so the last glyph's word plus one is the
            // word count.
            int wordCount = glyphs.getLast().word() + 1;

            for (WordLayout.Glyph glyph : glyphs) {
                WordLayout.Motion motion = WordLayout.computeMotion(
                        glyph,
                        glyphs.size(),
                        wordCount,
                        elapsed,
                        duration,
                        progress,
                        config
                );
                int alphaValue = Math.round(255f * config.alpha * motion.alpha());
                // Nearly invisible glyphs (alpha under 4 of 255) are skipped, which also saves
                // their outline and shadow draws.
                if (alphaValue < 4) {
                    continue;
                }

                int color = config.rainbow
                        ? WordLayout.rainbowColor(elapsed / 1_000f, glyph.index(), config.hueSpread)
                        : config.color;
                // With effect 8, glyphs not yet reached by progress are drawn at 36% brightness;
                // darken clears the alpha byte, which the draw call ORs back in.
                if (config.effect == 8 && !motion.highlighted()) {
                    color = darken(color, 0.36f);
                }

                matrices.pushMatrix();
                try {
                    // Per-glyph transform: the glyph position plus the motion offset, then the
                    // glyph's own tilt and scale combined with the motion's, so the text itself is
                    // drawn at the local origin.
                    matrices.translate(glyph.x() + motion.dx(), glyph.y() + motion.dy());
                    matrices.rotate((float) Math.toRadians(glyph.tilt() + motion.tilt()));
                    matrices.scale(glyph.scale() * motion.scale(), glyph.scale() * motion.scale());
                    String text = prefix + glyph.text();

                    if (config.outlineStrength > 0.01f) {
                        // Outline copies are faint and capped at 55, e.g. alpha 255 with strength
                        // 0.35 gives round(255 × 0.35 × 0.14) = 12; below 4 the eight copies at ±2
                        // px are not drawn at all.
                        int outlineAlpha = Math.min(55, Math.round(alphaValue * config.outlineStrength * 0.14f));
                        for (int y = -1; y <= 1; y++) {
                            for (int x = -1; x <= 1; x++) {
                                if (outlineAlpha >= 4 && (x != 0 || y != 0)) {
                                    context.method_51433(textRenderer, text, x * 2, y * 2, (outlineAlpha << 24) | color, false);
                                }
                            }
                        }
                    }
                    if (config.shadowOffset > 0.01f) {
                        // Four copies at ±offset on each axis, at least 1 px, in a fixed dark
                        // colour with the glyph's alpha, drawn before the main text.
                        int offset = Math.max(1, Math.round(config.shadowOffset));
                        int shadowColor = (alphaValue << 24) | 0x0010_0D18;
                        context.method_51433(textRenderer, text, -offset, 0, shadowColor, false);
                        context.method_51433(textRenderer, text, offset, 0, shadowColor, false);
                        context.method_51433(textRenderer, text, 0, -offset, shadowColor, false);
                        context.method_51433(textRenderer, text, 0, offset, shadowColor, false);
                    }
                    context.method_51433(textRenderer, text, 0, 0, (alphaValue << 24) | color, config.shadow);
                } finally {
                    // The try/finally pairs keep the matrix stack balanced even if a draw call
                    // throws.
                    matrices.popMatrix();
                }
            }
        } finally {
            matrices.popMatrix();
        }
    }

    /** [width, height, scale] of raw as renderText lays it out in the given area: it is drawn width x height times scale. */
    public static float[] fit(class_327 textRenderer, String raw, LyricStyleConfig config, float availableWidth, float availableHeight) {
        String prefix = config.getPrefix();
        // The wrap width is the area minus 16 px divided by maxScale, held between 30 and 280;
        // e.g. width 400 with maxScale 2 gives 192.
        float wrapWidth = Math.max(30f, Math.min(280f, (availableWidth - 16f) / Math.max(0.5f, config.maxScale)));
        // Only fields that move glyphs go into the key, so changing colour, effect or tilt reuses
        // the layout; maxScale acts only through wrapWidth.
        String styleKey = config.layout + ":" + config.prefix + ":" + config.caseMode + ":" + config.letterSpacing +
                ":" + config.wordSpacing + ":" + config.lineSpacing;

        // Re-layout only when the text, layout-affecting style or wrap width changed
        if (!raw.equals(lastText) || !styleKey.equals(lastStyleKey) || wrapWidth != lastMaxWidth) {
            cachedGlyphs = WordLayout.layoutGlyphs(raw, config, text -> textRenderer.method_1727(prefix + text), wrapWidth);
            lastText = raw;
            lastStyleKey = styleKey;
            lastMaxWidth = wrapWidth;
        }

        WordLayout.Bounds bounds = WordLayout.computeBounds(cachedGlyphs);
        float angle = (float) Math.toRadians(config.tiltDegrees);
        float absCosine = Math.abs((float) Math.cos(angle));
        float absSine = Math.abs((float) Math.sin(angle));
        // Size of the axis-aligned box around the block once it is rotated by the tilt, plus 18
        // and 22 px of padding.
        float rotatedWidth = bounds.width() * absCosine + bounds.height() * absSine + 18f;
        float rotatedHeight = bounds.height() * absCosine + bounds.width() * absSine + 22f;
        // The largest scale up to maxScale that fits the rotated box into the area minus 8 px,
        // never below 0.03.
        float fitScale = Math.max(0.03f, Math.min(config.maxScale,
                Math.min((availableWidth - 8f) / rotatedWidth, (availableHeight - 8f) / rotatedHeight)));
        return new float[]{rotatedWidth, rotatedHeight, fitScale};
    }

    /**
     * Scales each RGB channel and rounds, e.g. 0xE6DDFF × 0.36 gives 0x53505C; the top byte comes
     * out zero.
     */
    private static int darken(int color, float multiplier) {
        return Math.round(((color >> 16) & 0xFF) * multiplier) << 16 |
                Math.round(((color >> 8) & 0xFF) * multiplier) << 8 |
                Math.round((color & 0xFF) * multiplier);
    }
}
