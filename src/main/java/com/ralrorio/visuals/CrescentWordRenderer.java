package com.ralrorio.visuals;

import com.ralrorio.lyricstyle.visuals.LyricRenderer;
import com.ralrorio.lyricstyle.visuals.LyricStyleConfig;
import com.ralrorio.lyricstyle.visuals.TextState;

import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The lyric word renderer: shows one text (a lyric line or the preview banner) for a given time and
 * sings it word by word, on the HUD through the animated text renderer (LyricRenderer, karaoke
 * effect) and in the world as a line floating in front of the camera. RenderState holds the look;
 * the caller sets it every frame. Position x/y are fractions of the HUD size; alignment 1 puts the
 * text's left edge there, 2 its right edge, and a text not centred has its top there. Only the first
 * lineCount lines are drawn; a wave amount above 0 waves the glyphs instead of singing them.
 * The target picks the HUD, the world or both.
 */
public final class CrescentWordRenderer {
    public enum RenderTarget { HUD, WORLD, BOTH }

    public enum HighlightStyle { KARAOKE }

    /** The look of the text, set by the caller before each render. */
    public static final class RenderState {
        public RenderTarget target = RenderTarget.HUD;
        public int highlightColor = 0xA78BFA, baseColor = 0xFFFFFF, alignment, lineCount = 1;
        public float alpha = 1F, rotation, waveAmount, fadeIn, lineSpacing = 2F, padding = 6F, speed = 1F, smoothing,
                glow, wordSize = 2F, x = 0.5F, y = 0.74F, fontScale = 3.5F, letterSpacing, tilt;
        public boolean outline, centered = true, shadow = true, visible = true;
        public HighlightStyle highlightStyle = HighlightStyle.KARAOKE;
        public float offsetX, offsetY;
    }

    /** Distance of the world line in front of the camera, in blocks. */
    private static final float WORLD_DISTANCE = 3F;

    private final RenderState state = new RenderState();
    private final LyricStyleConfig config = new LyricStyleConfig();
    private String text = "";
    private long shownAt;
    private long duration = 1L;
    private String previewText = "";
    private float scale = 1F;
    private final float[] lastPosition = new float[2];
    private final float[] lastBounds = new float[4];

    public RenderState state() {
        return state;
    }

    /** Shows text for duration ms; the same text again only updates the time, so its singing goes on. */
    public void show(String value, long durationMs) {
        String clean = TextState.sanitize(value);
        if (!clean.equals(text)) {
            text = clean;
            shownAt = System.nanoTime();
        }
        duration = Math.max(1L, durationMs);
    }

    public void setScale(float value) {
        scale = Math.max(0.1F, value);
    }

    public void clear() {
        text = "";
    }

    /** Sings the current text again from its start. */
    public void restart() {
        shownAt = System.nanoTime();
    }

    /** Drops the text and the last drawn place (on a world change). */
    public void reset() {
        clear();
        java.util.Arrays.fill(lastBounds, 0F);
    }

    /** Text shown while nothing is sung (the HUD editor's sample); blank shows nothing. */
    public void setPreviewText(String value) {
        previewText = value == null ? "" : TextState.sanitize(value);
    }

    /** Centre [x, y] of the last HUD text, 0 before the first. */
    public float[] getLastPosition() {
        return lastPosition;
    }

    /** [x, y, width, height] of the last HUD text, all 0 before the first. */
    public float[] getLastBounds() {
        return lastBounds;
    }

    public void resetPosition() {
        java.util.Arrays.fill(lastPosition, 0F);
        java.util.Arrays.fill(lastBounds, 0F);
    }

    private long elapsedMs() {
        return Math.max(0L, (System.nanoTime() - shownAt) / 1_000_000L);
    }

    /** The text to draw now: the shown one until its time is up, else the preview text. */
    private String currentText() {
        if (!text.isEmpty() && elapsedMs() <= duration) return text;
        return previewText;
    }

    /** Sung fraction of the shown text (the preview counts as sung). */
    private float progress(String shown) {
        if (shown != text) return 1F;
        return Math.min(1F, elapsedMs() * Math.max(0.05F, state.speed) / (float) duration);
    }

    private float fade(String shown) {
        if (shown != text || state.fadeIn <= 0F) return 1F;
        return Math.min(1F, elapsedMs() / (state.fadeIn * 1000F));
    }

    public void renderHud(class_332 context, class_327 textRenderer, int width, int height) {
        String shown = currentText();
        if (!state.visible || state.target == RenderTarget.WORLD || shown.isBlank() || textRenderer == null || width <= 0 || height <= 0) {
            java.util.Arrays.fill(lastBounds, 0F);
            return;
        }
        config.effect = state.waveAmount > 0F ? 6 : state.highlightStyle == HighlightStyle.KARAOKE ? 8 : 0;
        config.effectStrength = state.waveAmount;
        config.stagger = state.smoothing;
        config.color = state.highlightColor & 0xFFFFFF;
        config.alpha = state.alpha * fade(shown);
        config.maxScale = state.wordSize * scale;
        config.tiltDegrees = state.rotation;
        config.lineSpacing = state.lineSpacing;
        config.shadow = state.shadow;
        config.outlineStrength = Math.max(state.outline ? 0.35F : 0F, state.glow);
        config.clampValues();

        String drawn = shown.lines().limit(Math.max(1, state.lineCount)).collect(Collectors.joining("\n"));
        float availableWidth = width - 8F - 2F * state.padding;
        float availableHeight = height - 12F - 2F * state.padding;
        // LyricRenderer's fit, so the text can be aligned and the HUD editor can grab it where it is drawn
        float[] fit = LyricRenderer.fit(textRenderer, drawn, config, availableWidth, availableHeight);
        float w = fit[0] * fit[2];
        float h = fit[1] * fit[2];
        float centerX = state.x * width + state.offsetX + (state.alignment == 1 ? w / 2F : state.alignment == 2 ? -w / 2F : 0F);
        float centerY = state.y * height + state.offsetY + (state.centered ? 0F : h / 2F);
        long elapsed = shown == text ? elapsedMs() : duration;
        LyricRenderer.renderText(context, textRenderer, drawn, elapsed, duration, progress(shown), config,
                centerX, centerY, availableWidth, availableHeight, false);

        lastPosition[0] = centerX;
        lastPosition[1] = centerY;
        lastBounds[0] = centerX - w / 2F;
        lastBounds[1] = centerY - h / 2F;
        lastBounds[2] = w;
        lastBounds[3] = h;
    }

    /** Draws the shown text facing the camera, WORLD_DISTANCE blocks ahead; sung words in the highlight colour. */
    public void renderWorld(WorldRenderContext context, class_327 textRenderer) {
        String shown = currentText();
        class_310 client = class_310.method_1551();
        if (!state.visible || state.target == RenderTarget.HUD || shown.isBlank() || textRenderer == null || client == null || client.field_1773 == null) return;
        class_4184 camera = client.field_1773.method_19418();
        if (camera == null) return;
        Quaternionf rotation = new Quaternionf(camera.method_23767());
        Vector3f ahead = new Vector3f(0F, 0F, -WORLD_DISTANCE).rotate(rotation);
        float size = 0.0075F * state.fontScale * scale;
        Matrix4f matrix = new Matrix4f(context.matrices().method_23760().method_23761())
                .translate(ahead)
                .rotate(rotation)
                .rotateZ((float) Math.toRadians(state.tilt))
                .scale(size, -size, size);

        String[] words = shown.lines().limit(Math.max(1, state.lineCount)).collect(Collectors.joining(" ")).split(" ");
        float space = textRenderer.method_1727(" ") + state.letterSpacing;
        float total = -space;
        for (String word : words) total += textRenderer.method_1727(word) + state.letterSpacing * word.length() + space;
        int sung = Math.round(progress(shown) * words.length);
        int alpha = Math.round(255F * Math.max(0F, Math.min(1F, state.alpha * fade(shown)))) << 24;
        class_4597.class_4598 consumers = client.method_22940().method_23000();
        float x = state.alignment == 1 ? 0F : state.alignment == 2 ? -total : -total / 2F;
        for (int i = 0; i < words.length; i++) {
            int color = alpha | (i < sung ? state.highlightColor : state.baseColor) & 0xFFFFFF;
            float wave = (float) Math.sin(elapsedMs() / 250.0 - i) * 2.5F * state.waveAmount;
            textRenderer.method_27522(class_2561.method_43470(words[i]), x, -4F + wave, color, state.shadow, matrix,
                    consumers, class_327.class_6415.field_33993, 0, 0xF000F0);
            x += textRenderer.method_1727(words[i]) + state.letterSpacing * words[i].length() + space;
        }
        consumers.method_22993();
    }
}
