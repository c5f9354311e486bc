/*
 * Static drawing helpers: rounded rectangles built from one-pixel fills at four times resolution,
 * a glow made by stretching a texture region around a center point, and two color helpers that
 * replace the alpha byte or mix RGB linearly. Both drawing methods push a matrix before they draw
 * and pop it before they return, so the caller's transform is left as it was.
 */
package com.ralrorio.lyricstyle;

import com.ralrorio.crypto.StringDecoder;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

final class LyricsDraw {
    private LyricsDraw() {
    }

    private static final int SUPERSAMPLE = 4;

    // Drawn at SUPERSAMPLE resolution; each corner row is inset along a circle of the given radius.
    static void drawRoundedRect(class_332 ctx, float x, float y, float width, float height, float radius, int color) {
        if (width <= 0f || height <= 0f || (color >>> 24) == 0) {
            return;
        }
        // The radius is clamped to half the smaller side so opposite corners never overlap; for
        // example width 10, height 6 and radius 5 give r = 3.
        float r = Math.max(0f, Math.min(radius, Math.min(width, height) / 2f));
        Matrix3x2fStack matrices = ctx.method_51448();
        matrices.pushMatrix();
        matrices.translate(x, y);
        matrices.scale(1f / SUPERSAMPLE, 1f / SUPERSAMPLE);

        int w = Math.round(width * SUPERSAMPLE);
        int h = Math.round(height * SUPERSAMPLE);
        int rr = Math.round(r * SUPERSAMPLE);
        if (rr <= 0) {
            ctx.method_25294(0, 0, w, h, color);
        } else {
            // Fills the full-width middle band; the loop below draws only the corner rows at the
            // top and bottom.
            ctx.method_25294(0, rr, w, h - rr, color);
            for (int row = 0; row < rr; row++) {
                // dy is measured from the center of the pixel row; with rr = 4, row 0 gives dy =
                // 3.5, sqrt(16 - 12.25) ≈ 1.94 and an inset of round(2.06) = 2.
                double dy = (rr - row - 0.5d);
                int inset = (int) Math.round(rr - Math.sqrt(Math.max(0d, (double) rr * rr - dy * dy)));
                ctx.method_25294(inset, row, w - inset, row + 1, color);
                ctx.method_25294(inset, h - row - 1, w - inset, h - row, color);
            }
        }
        matrices.popMatrix();
    }
    private static final class_2960 shadowTexture = class_2960.method_60655(
            StringDecoder.decode(""),
            StringDecoder.decode(""));
    static void drawGlow(class_332 ctx, float centerX, float centerY, float radius, int color) {
        // The glow is 2.4 times the radius and at least 8 pixels wide; radius 10 gives size 24.
        int size = Math.max(8, Math.round(radius * 2.4f));
        float alpha = (color >>> 24);
        Matrix3x2fStack matrices = ctx.method_51448();
        matrices.pushMatrix();
        matrices.translate(centerX - size / 2f, centerY - size / 2f);
        // The 46 by 46 region at (9, 9) of the 64 by 64 texture is stretched to size by size,
        // tinted with the color's own alpha and RGB.
        ctx.method_25293(class_10799.field_56883, shadowTexture, 0, 0, 9f, 9f, size, size, 46, 46, 64, 64, (int) alpha << 24 | color & 0x00FFFFFF);
        matrices.popMatrix();
    }
    static int withAlpha(int color, float factor) {
        // The factor is clamped to 0..1 before scaling, so 0.5 gives round(127.5) = 128 and 2.0
        // gives 255.
        int a = Math.round(Math.max(0f, Math.min(1f, factor)) * 255f);
        return (a << 24) | (color & 0x00FFFFFF);
    }

    static int blendColor(int a, int b, float t) {
        float k = Math.max(0f, Math.min(1f, t));
        // With t = 0.25, a red of 200 and b red of 100 give round(150 + 25) = 175.
        int r = Math.round(((a >> 16) & 0xFF) * (1f - k) + ((b >> 16) & 0xFF) * k);
        int g = Math.round(((a >> 8) & 0xFF) * (1f - k) + ((b >> 8) & 0xFF) * k);
        int be = Math.round((a & 0xFF) * (1f - k) + (b & 0xFF) * k);
        // The result carries no alpha byte; callers that need one can pass it through withAlpha.
        return (r << 16) | (g << 8) | be;
    }
}
