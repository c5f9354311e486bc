package com.ralrorio.lightningicon;

import com.ralrorio.core.render.EffectEngine.Effect;
import com.ralrorio.core.render.EffectEngine.PreviewSink;
import com.ralrorio.crypto.StringDecoder;
import com.ralrorio.ui.LightningEffect;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImGuiStyle;
import imgui.internal.ImGuiContext;

/**
 * The Lightning logo as a small colored-voxel ("sprite") icon.
 *
 * The logo lives as an 11x16 grid of voxels: each cell is one of three colors
 * (black outline, light, dark) or empty. It is drawn in two places:
 *
 * <ul>
 *   <li>Directly into the current ImGui window's draw list as solid colored
 *       rectangles (see {@link #render}).</li>
 *   <li>In the effect preview, as boxes handed to a {@link PreviewSink}
 *       (see {@link #renderPreview}).</li>
 * </ul>
 */
public final class LightningIcon {

    private LightningIcon() {}

    /** Three palette slots, read from the pattern string's characters. */
    public static final int COLOR_OUTLINE = 0xFF000000; // 'O' - black outline
    public static final int COLOR_LIGHT   = 0xFFD8D8D8; // 'L' - light body
    public static final int COLOR_DARK    = 0xFFBFBFBF; // 'D' - dark shading

    /** One string per row; 'O', 'L' and 'D' pick a palette slot, anything else is empty. */
    public static final String[] PATTERN = {
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
    };

    public static final int COLUMNS = 11;
    public static final int ROWS = 16;

    /** Extra magnification applied to the cell size on top of fitting the grid height. */
    public static final float SCALE = 1.05f;

    public static boolean isEnabled(String effectId) {
        return LightningEffect.isLightningId(effectId);
    }

    /** True for the effect drawn with the lightning icon. */
    public static boolean isEnabled(Effect effect) {
        return LightningEffect.isLightningEffect(effect);
    }

    /**
     * The palette color of one voxel, or 0 (transparent) for empty and any
     * out-of-bounds cell, so callers can draw the grid without guarding edges.
     */
    public static int colorAt(int col, int row) {
        if (col < 0 || row < 0 || col >= COLUMNS || row >= ROWS) return 0;

        return switch (PATTERN[row].charAt(col)) {
            case 'O' -> COLOR_OUTLINE;
            case 'L' -> COLOR_LIGHT;
            case 'D' -> COLOR_DARK;
            default -> 0;
        };
    }

    /** The voxel size: the grid height fitted into {@code size}, times {@link #SCALE}, at least 1. */
    public static int cellSize(float size) {
        return Math.max(1, (int) Math.floor((size * SCALE) / ROWS));
    }

    /** Top-left of the grid, horizontally centered on {@code centerX}, written into {@code out}. */
    public static void computeOrigin(float centerX, float centerY, float size, int cell, int[] out) {
        out[0] = Math.round(centerX - COLUMNS * cell / 2f);
        out[1] = Math.round(centerY + size / 2f - ROWS * cell / 2f);
    }

    /**
     * Draws the icon at {@code (centerX, centerY)} into the current window's
     * draw list, with horizontal runs of the same color merged into single rects.
     */
    public static void render(float centerX, float centerY, float size) {
        ImDrawList draw = ImGui.getWindowDrawList();
        if (draw == null) return;

        int cell = cellSize(size);
        int[] origin = new int[2];
        computeOrigin(centerX, centerY, size, cell, origin);
        float globalAlpha = globalAlpha();

        for (int row = 0; row < ROWS; row++) {
            int col = 0;

            while (col < COLUMNS) {
                int color = colorAt(col, row);
                int runStart = col;
                col++;

                while (col < COLUMNS && colorAt(col, row) == color) col++;
                if (color == 0) continue; // empty cell - leave transparent

                draw.addRectFilled(
                    origin[0] + runStart * cell,
                    origin[1] + row * cell,
                    origin[0] + col * cell,
                    origin[1] + (row + 1) * cell,
                    applyAlpha(color, globalAlpha)
                );
            }
        }
    }

    /**
     * Emits every non-empty voxel as a box to the preview sink, centered on the
     * grid, one eighth of a unit per cell.
     */
    public static void renderPreview(PreviewSink sink, float size) {
        if (sink == null) return;

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                int color = colorAt(col, row);
                if (color == 0) continue;

                float x = (col + 0.5f - COLUMNS / 2f) * 0.125f;
                float y = (ROWS - row - 0.5f - ROWS / 2f) * 0.125f;
                sink.speck(x, y, 0.0625f, color);
            }
        }
    }

    /** Modulates an ARGB color's alpha by {@code alpha} (0..1) and swaps red and blue for ImGui. */
    public static int applyAlpha(int color, float alpha) {
        int a = (color >>> 24) & 0xFF;
        a = Math.round(a * (alpha < 0 ? 0 : alpha > 1 ? 1 : alpha));
        return (Math.max(0, Math.min(255, a)) << 24)
            | ((color & 0xFF) << 16)
            | (((color >>> 8) & 0xFF) << 8)
            | ((color >>> 16) & 0xFF);
    }

    /** The current ImGui style's alpha, or 1 when no valid ImGui context exists. */
    static float globalAlpha() {
        try {
            ImGuiContext context = ImGui.getCurrentContext();
            if (context == null || context.isNotValidPtr()) return 1.0f;
            ImGuiStyle style = ImGui.getStyle();
            return style == null ? 1.0f : style.getAlpha();
        } catch (Throwable ignored) {
            return 1.0f;
        }
    }
}
