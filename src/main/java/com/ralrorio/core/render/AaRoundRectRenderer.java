/*
 * Draws filled, optionally bordered rounded rectangles by rasterizing each shape on the CPU into
 * an image, registering it as a texture under a generated id, and drawing that texture over the
 * requested area. drawRoundRect works out the effective pixel scale and clamped radius, checks an
 * access-ordered cache, and bakes only on a miss. bakeRoundRect and roundImageCorners share the
 * same signed-distance coverage formula. The cache and the id counter are static and not
 * synchronized.
 */
package com.ralrorio.core.render;

import com.ralrorio.strings.StringDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Baked anti-aliased rounded-rectangle renderer.
 *
 * Each rounded mask is rasterized once into a cached DynamicTexture and blitted with
 * RenderPipelines.GUI_TEXTURED. Textures are keyed by pixel scale, size, radius, color
 * and border color, and the cache is LRU-bounded to 16 entries.
 */
public final class AaRoundRectRenderer {
    /**
     * Indexes 1 and 0 give the namespace and path prefix of generated texture ids; index 2 is the
     * texture label.
     */
    private static final String[] textureStrings = {
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode("")
    };
    /**
     * The true access-order flag moves every hit to the end, so iteration starts at the least
     * recently used entry, which eviction relies on.
     */
    private static final LinkedHashMap<AaRoundRect.Key, AaRoundRect.Baked> bakedCache = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Appended to each id path and incremented on every bake, so no two baked textures share an
     * id.
     */
    private static int textureCounter = 0;

    private AaRoundRectRenderer() {}

    public static void drawRoundRect(class_332 context, int x, int y, int width, int height, int radius, int argb) {
        // A border color of 0 means no border, because bakeRoundRect skips border blending when it
        // is 0.
        drawRoundRect(context, x, y, width, height, radius, argb, 0);
    }

    public static void drawRoundRect(class_332 context, int x, int y, int width, int height, int radius, int argb, int borderArgb) {
        if (width <= 0 || height <= 0) return;

        int guiScale = class_310.method_1551().method_22683().method_4495();
        if (guiScale <= 0) guiScale = 1;

        // The negated comparison also replaces NaN with 1, not just zero or negative values.
        float poseScale = context.method_51448().m00();
        if (!(poseScale > 0.0f)) poseScale = 1.0f;

        // Bake at the effective pixel scale: GUI scale times the pose's x scale.
        int scale = Math.max(1, Math.round(guiScale * poseScale));
        // Radius is kept between zero and half the shorter side: width 10, height 6, radius 8
        // gives r = 3.
        int r = Math.max(0, Math.min(radius, Math.min(width, height) / 2));

        // Scale is part of the key, so GUI scale 2 with pose scale 1.5 bakes its own texture at
        // scale 3 rather than reusing the scale 2 one.
        AaRoundRect.Key key = new AaRoundRect.Key(scale, width, height, r, argb, borderArgb);
        AaRoundRect.Baked baked = bakedCache.get(key);
        if (baked == null) {
            baked = bakeRoundRect(key);
            bakedCache.put(key, baked);
            // The first entry in access order is the least recently used. Its id is passed on
            // before removal, which keeps at most 16 entries.
            if (bakedCache.size() > 16) {
                Map.Entry<AaRoundRect.Key, AaRoundRect.Baked> eldest = bakedCache.entrySet().iterator().next();
                class_310.method_1551().method_1531().method_4615(eldest.getValue().id());
                bakedCache.remove(eldest.getKey());
            }
        }

        // The texture is texW by texH texels but is drawn over width by height GUI units, so each
        // texel covers about one screen pixel at the baked scale.
        context.method_25293(
            class_10799.field_56883,
            baked.id(),
            x,
            y,
            0.0f,
            0.0f,
            width,
            height,
            baked.texW(),
            baked.texH(),
            baked.texW(),
            baked.texH(),
            0xFFFFFFFF
        );
    }

    /**
     * Sizes and radius are multiplied by scale, so a 20 by 10 rect with r 4 at scale 2 becomes a
     * 40 by 20 image with radius 8.
     */
    private static AaRoundRect.Baked bakeRoundRect(AaRoundRect.Key key) {
        int texW = key.w() * key.scale();
        int texH = key.h() * key.scale();
        float r = key.r() * key.scale();
        float halfW = texW / 2.0f;
        float halfH = texH / 2.0f;

        class_1011 image = new class_1011(class_1011.class_1012.field_4997, texW, texH, true);
        for (int py = 0; py < texH; py++) {
            for (int px = 0; px < texW; px++) {
                // dx and dy measure from the pixel center to the inner rectangle shrunk by r,
                // which gives a distance that is negative inside the rounded shape and positive
                // outside it.
                float dx = Math.abs(px + 0.5f - halfW) - (halfW - r);
                float dy = Math.abs(py + 0.5f - halfH) - (halfH - r);
                float dist = (float) Math.sqrt(Math.max(dx, 0.0f) * Math.max(dx, 0.0f)
                    + Math.max(dy, 0.0f) * Math.max(dy, 0.0f))
                    + Math.min(Math.max(dx, dy), 0.0f)
                    - r;

                // Coverage falls over one pixel across the edge: dist -0.5 or less is opaque, 0
                // gives 0.5, and 0.5 or more is empty.
                float alpha = clamp01(0.5f - dist);
                int color = key.argb();
                if (key.border() != 0) {
                    float halfThickness = 1.5f;
                    // Border weight is 0 at dist -1.5 or less and 1 from -0.5 outward, so the
                    // border color covers the outermost pixels and fades into the fill over one
                    // pixel.
                    float borderCoverage = clamp01(dist + halfThickness);
                    color = blendArgb(color, key.border(), borderCoverage);
                }

                int a = Math.round(((color >>> 24) & 0xFF) * alpha);
                // Pixels whose final alpha rounds to 0 are stored as 0, which drops their RGB.
                color = a > 0 ? (a << 24) | (color & 0x00FFFFFF) : 0;
                image.method_61941(px, py, color);
            }
        }

        class_2960 id = class_2960.method_60655(textureStrings[1], textureStrings[0] + textureCounter++);
        class_1043 texture = new class_1043(AaRoundRectRenderer::textureLabel, image);
        texture.method_4524();
        class_310.method_1551().method_1531().method_4616(id, texture);
        return new AaRoundRect.Baked(id, texture, texW, texH);
    }

    /**
     * Interpolates each of the four bytes, alpha included. Amount 0 gives start and 1 gives end;
     * 0x00 to 0xFF at 0.5 gives 128. Values stay within 0..255 for amounts in [0,1].
     */
    private static int blendArgb(int start, int end, float amount) {
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int sa = (start >>> shift) & 0xFF;
            int ea = (end >>> shift) & 0xFF;
            int value = Math.round(sa + (ea - sa) * amount);
            result |= (value << shift);
        }
        return result;
    }

    private static float clamp01(float value) {
        if (value < 0.0f) return 0.0f;
        if (value > 1.0f) return 1.0f;
        return value;
    }

    /**
     * Static utility: rounds all four corners on a CPU NativeImage pixel buffer by scaling
     * each pixel's alpha with its coverage inside the rounded shape.
     */
    public static void roundImageCorners(class_1011 image, float r) {
        int w = image.method_4307();
        int h = image.method_4323();
        float halfW = w / 2.0f;
        float halfH = h / 2.0f;
        // The same clamp as drawRoundRect: r stays between zero and half the shorter side.
        r = Math.max(0.0f, Math.min(r, Math.min(w, h) / 2.0f));

        for (int py = 0; py < h; py++) {
            for (int px = 0; px < w; px++) {
                float dx = Math.abs(px + 0.5f - halfW) - (halfW - r);
                float dy = Math.abs(py + 0.5f - halfH) - (halfH - r);
                float dist = (float) Math.sqrt(Math.max(dx, 0.0f) * Math.max(dx, 0.0f)
                    + Math.max(dy, 0.0f) * Math.max(dy, 0.0f))
                    + Math.min(Math.max(dx, dy), 0.0f)
                    - r;
                float cov = clamp01(0.5f - dist);
                // Fully covered pixels are left untouched, so only corner regions and the outer
                // edge ring are rewritten.
                if (cov >= 1.0f) continue;
                int color = image.method_61940(px, py);
                int a = Math.round(((color >>> 24) & 0xFF) * cov);
                image.method_61941(px, py, (a << 24) | (color & 0x00FFFFFF));
            }
        }
    }

    /**
     * Passed as a method reference to every texture constructor, so all baked textures share this
     * label.
     */
    private static String textureLabel() {
        return textureStrings[2];
    }
}
