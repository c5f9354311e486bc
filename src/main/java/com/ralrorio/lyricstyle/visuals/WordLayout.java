/*
 * Turns lyric text into positioned glyphs and computes their animation for each frame.
 * layoutGlyphs first flows characters left to right into lines, breaking at newlines, before words
 * that would overflow the wrap width, and inside words too wide for a line. It then centres each
 * line around the origin and applies the layout mode's offsets. computeBounds measures the rotated
 * glyph boxes, computeMotion derives each glyph's offset, scale, alpha and highlight from time or
 * external progress, and rainbowColor gives a hue per glyph index that cycles over time.
 */
package com.ralrorio.lyricstyle.visuals;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.function.ToIntFunction;

public final class WordLayout {
    private WordLayout() {
    }

    public record Glyph(String text, float x, float y, float tilt, float scale, int index, int word, float width) {
    }

    public record Motion(float dx, float dy, float tilt, float scale, float alpha, boolean highlighted) {
    }

    public record Bounds(float left, float top, float right, float bottom) {
        public float width() {
            return Math.max(1f, right - left);
        }

        public float height() {
            return Math.max(1f, bottom - top);
        }
    }

    public static List<Glyph> layoutGlyphs(String raw, LyricStyleConfig config, ToIntFunction<String> measure, float maxWidth) {
        String text = TextState.sanitize(raw);
        if (config.caseMode == 1) {
            text = text.toUpperCase(Locale.ROOT);
        }
        if (config.caseMode == 2) {
            text = text.toLowerCase(Locale.ROOT);
        }
        List<Glyph> glyphs = new ArrayList<>();
        if (text.isBlank()) {
            return glyphs;
        }

        List<List<Glyph>> lines = new ArrayList<>();
        List<Glyph> line = new ArrayList<>();
        lines.add(line);
        float x = 0f;
        int index = 0, wordIndex = -1;

        // The -1 limit keeps trailing empty paragraphs; a new line is opened per paragraph only
        // once some glyph exists, so leading newlines add no lines.
        for (String paragraph : text.split("\n", -1)) {
            if (index > 0) {
                line = new ArrayList<>();
                lines.add(line);
                x = 0f;
            }
            for (String word : paragraph.strip().split(" ")) {
                if (word.isEmpty()) {
                    continue;
                }
                wordIndex++;
                float wordWidth = 0f;
                // The word width adds letterSpacing after every character, so it is slightly
                // larger than the span the placed glyphs take.
                for (int cp : word.codePoints().toArray()) {
                    wordWidth += measure.applyAsInt(new String(Character.toChars(cp))) + config.letterSpacing;
                }

                // Layout 1 puts every word on its own line; otherwise wrap when the word does not fit
                if (!line.isEmpty() && (config.layout == 1 || x + wordWidth > Math.max(30f, maxWidth))) {
                    line = new ArrayList<>();
                    lines.add(line);
                    x = 0f;
                }

                for (int cp : word.codePoints().toArray()) {
                    String charText = new String(Character.toChars(cp));
                    float width = Math.max(0, measure.applyAsInt(charText));
                    // A single word wider than the line is broken between characters.
                    if (!line.isEmpty() && x + width > Math.max(30f, maxWidth)) {
                        line = new ArrayList<>();
                        lines.add(line);
                        x = 0f;
                    }
                    // index counts glyphs across the whole text and word counts words;
                    // computeMotion uses both for staggering and highlighting.
                    line.add(new Glyph(charText, x, 0f, 0f, 1f, index++, wordIndex, width));
                    x += width + config.letterSpacing;
                }
                // The gap between words is the measured space width (at least 1) plus wordSpacing.
                x += Math.max(1, measure.applyAsInt(" ")) + config.wordSpacing;
            }
        }

        float lineHeight = 9f + config.lineSpacing;
        // Seeded by the text so the scattered layout stays stable between frames
        Random random = new Random(text.hashCode() * 32452843L);
        int lineIndex = 0;
        for (List<Glyph> builtLine : lines) {
            // Empty lines still advance lineIndex, so blank paragraphs leave a vertical gap.
            if (builtLine.isEmpty()) {
                lineIndex++;
                continue;
            }
            Glyph last = builtLine.getLast();
            float totalWidth = last.x() + last.width();
            // Lines are centred vertically around 0, with 4.5 as half the 9-unit glyph height;
            // e.g. three lines with lineHeight 15 get baselines -19.5, -4.5 and 10.5.
            float baselineY = (lineIndex++ - (lines.size() - 1) * 0.5f) * lineHeight - 4.5f;
            float jitterX = 0f, jitterY = 0f, jitterTilt = 0f, jitterScale = 1f;
            int activeWord = -1;

            for (Glyph builtGlyph : builtLine) {
                // Centres the line horizontally about x = 0.
                float glyphX = builtGlyph.x() - totalWidth / 2f;
                float glyphY = baselineY;
                float tilt = 0f;
                float scale = 1f;
                if (config.layout == 2) {
                    // New jitter is drawn once per word, so all its letters move together: x ±6, y
                    // ±8, tilt ±12 degrees, scale 0.85 to 1.15.
                    if (activeWord != builtGlyph.word()) {
                        activeWord = builtGlyph.word();
                        jitterX = (random.nextFloat() - 0.5f) * 12f;
                        jitterY = (random.nextFloat() - 0.5f) * 16f;
                        jitterTilt = (random.nextFloat() - 0.5f) * 24f;
                        jitterScale = 0.85f + random.nextFloat() * 0.3f;
                    }
                    glyphX += jitterX;
                    glyphY += jitterY;
                    tilt = jitterTilt;
                    scale = jitterScale;
                } else if (config.layout == 3) {
                    // lineProgress runs from about -1 at the left end of the line to 1 at the
                    // right. The y shift of p² × 14 − 7 raises the middle by 7 and lowers the ends
                    // by 7 to form an arc, and the tilt goes up to ±14 degrees.
                    float lineProgress = (glyphX + builtGlyph.width() / 2f) / Math.max(20f, totalWidth / 2f);
                    glyphY += lineProgress * lineProgress * 14f - 7f;
                    tilt = lineProgress * 14f;
                }
                glyphs.add(new Glyph(
                        builtGlyph.text(),
                        glyphX,
                        glyphY,
                        tilt,
                        scale,
                        builtGlyph.index(),
                        builtGlyph.word(),
                        builtGlyph.width()
                ));
            }
        }
        return glyphs;
    }

    public static Bounds computeBounds(List<Glyph> glyphs) {
        // An empty list gives a 1 × 9 box at the origin instead of infinite bounds.
        if (glyphs.isEmpty()) {
            return new Bounds(0f, 0f, 1f, 9f);
        }
        float left = Float.POSITIVE_INFINITY;
        float top = Float.POSITIVE_INFINITY;
        float right = Float.NEGATIVE_INFINITY;
        float bottom = Float.NEGATIVE_INFINITY;

        for (Glyph glyph : glyphs) {
            float angle = (float) Math.toRadians(glyph.tilt());
            float cosine = (float) Math.cos(angle);
            float sine = (float) Math.sin(angle);
            for (int corner = 0; corner < 4; corner++) {
                // Corners of the width × 9 glyph box, scaled and then rotated about the glyph's
                // origin by its tilt, matching the per-glyph transform in the renderer.
                float localX = ((corner & 1) == 0 ? 0f : glyph.width()) * glyph.scale();
                float localY = ((corner & 2) == 0 ? 0 : 9) * glyph.scale();
                float rotatedX = glyph.x() + cosine * localX - sine * localY;
                float rotatedY = glyph.y() + sine * localX + cosine * localY;

                left = Math.min(left, rotatedX);
                right = Math.max(right, rotatedX);
                top = Math.min(top, rotatedY);
                bottom = Math.max(bottom, rotatedY);
            }
        }
        return new Bounds(left, top, right, bottom);
    }

    public static Motion computeMotion(
            Glyph glyph,
            int glyphCount,
            int wordCount,
            long elapsed,
            long duration,
            float externalProgress,
            LyricStyleConfig config
    ) {
        // A non-negative external progress wins; otherwise progress is elapsed over duration, and
        // both are clamped to 0..1.
        float progress = externalProgress >= 0f
                ? LyricStyleConfig.clamp(externalProgress, 0f, 1f)
                : LyricStyleConfig.clamp(elapsed / (float) Math.max(1L, duration), 0f, 1f);
        // The per-glyph delay in ms is the configured stagger, capped so that all delays fit in
        // 55% of the duration; e.g. stagger 0.04 gives 40, but 100 glyphs over 4000 ms cap it at
        // 22.
        float stagger = Math.min(config.stagger * 1_000f, Math.max(0f, duration * 0.55f / Math.max(1, glyphCount)));
        // Each glyph animates over 400 ms after its delay, and eased is a cubic ease-out of that.
        float glyphProgress = LyricStyleConfig.clamp((elapsed - glyph.index() * stagger) / 400f, 0f, 1f);
        float eased = 1f - (float) Math.pow(1f - glyphProgress, 3.0);
        float dx = 0f;
        float dy = 0f;
        float tilt = 0f;
        float scale = 1f;
        float alpha = 1f;
        boolean highlighted = false;

        switch (config.effect) {
            case 1 -> alpha = eased;
            // Reveal by progress: with 10 glyphs at progress 0.35, 3.5 ≥ index + 1 holds for
            // glyphs 0 to 2.
            case 2 -> alpha = progress * glyphCount >= glyph.index() + 1 ? 1f : 0f;
            case 3 -> {
                scale = 1f + (float) (Math.sin(glyphProgress * Math.PI) * 0.22 * config.effectStrength);
                alpha = eased;
            }
            case 4 -> {
                dy = (1f - eased) * 16f * config.effectStrength;
                alpha = eased;
            }
            case 5 -> {
                dy = -(1f - eased) * 16f * config.effectStrength;
                alpha = eased;
            }
            case 6 -> {
                dy = (float) Math.sin(elapsed / 250.0 - glyph.index() * 0.5) * 2.5f * config.effectStrength;
                alpha = eased;
            }
            case 7 -> {
                // Each word fades in over a quarter of its share of progress; e.g. 4 words at
                // progress 0.3 give word 1 the value (1.2 − 1) × 4 = 0.8.
                float wordProgress = LyricStyleConfig.clamp((progress * Math.max(1, wordCount) - glyph.word()) * 4f, 0f, 1f);
                alpha = wordProgress;
                scale = 1f + (1f - wordProgress) * 0.35f * config.effectStrength;
                dy = (1f - wordProgress) * 5f * config.effectStrength;
            }
            case 8 -> highlighted = progress * glyphCount >= glyph.index() + 1;
            default -> {
            }
        }

        return new Motion(dx, dy, tilt, scale, alpha, highlighted);
    }

    public static int rainbowColor(float seconds, int index, float spread) {
        // The hue moves by spread × 0.15 per second and by 0.025 per glyph index; the alpha byte
        // is cleared for the renderer to fill.
        return Color.HSBtoRGB((seconds * spread * 0.15f + index * 0.025f) % 1f, 0.55f, 1f) & 0x00FF_FFFF;
    }
}
