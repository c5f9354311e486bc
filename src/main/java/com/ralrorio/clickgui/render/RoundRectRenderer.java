package com.ralrorio.clickgui.render;

import com.ralrorio.crypto.StringDecoder;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Shape rendering via a persistent atlas. Shapes are rasterised once with anti-aliased Java2D into a
 * single 1024×1024 texture and cached by key; draws sample the atlas with tinted textured quads. The
 * atlas is re-uploaded only after it changed. Flat fills fall back to plain filled rects when the atlas
 * is unavailable.
 */
final class RoundRectRenderer {
    private static final int SCALE = 3;
    private static final int PADDING = 2;

    private static final int ATLAS_SIZE = 1024;
    private static final int MARGIN = 2;

    private static class_2960 atlasId;
    private static AtlasTexture atlas;
    private static boolean dirty;
    private static boolean atlasFull;
    private static int cursorX = MARGIN;
    private static int cursorY = MARGIN;
    private static int rowHeight;

    private static final Map<String, int[]> cache = new HashMap<>();
    private static int[] whiteUv;

    private RoundRectRenderer() {
    }

    /**
     * Atlas texture sampled with clamp-to-edge addressing and linear filtering.
     */
    private static final class AtlasTexture extends class_1043 {
        AtlasTexture(class_1011 image) {
            super(() -> StringDecoder.decode(""), image);

            field_63613 = RenderSystem.getSamplerCache().method_75293(
                AddressMode.CLAMP_TO_EDGE, AddressMode.CLAMP_TO_EDGE,
                FilterMode.LINEAR, FilterMode.LINEAR, false);
        }
    }


    private static boolean ensureAtlas(class_310 client) {
        if (atlas != null) return true;
        if (client == null) return false;

        class_1011 pixels = new class_1011(class_1011.class_1012.field_4997,
            ATLAS_SIZE, ATLAS_SIZE, true);
        atlas = new AtlasTexture(pixels);
        atlasId = class_2960.method_60655(StringDecoder.decode(""), StringDecoder.decode(""));
        client.method_1531().method_4616(atlasId, atlas);

        // 8x8 opaque white patch — the source for tinted flat fills.
        BufferedImage white = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                white.setRGB(x, y, 0xFFFFFFFF);
            }
        }
        whiteUv = packImage(StringDecoder.decode(""), white);
        return whiteUv != null;
    }


    static void uploadAtlas() {
        if (dirty && atlas != null) {
            dirty = false;
            atlas.method_4524();
        }
    }


    private static int[] packImage(String key, BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        if (w + 2 * MARGIN > ATLAS_SIZE || h + 2 * MARGIN > ATLAS_SIZE) return null;

        if (cursorX + w + 2 * MARGIN > ATLAS_SIZE) {
            cursorX = MARGIN;
            cursorY += rowHeight;
            rowHeight = 0;
        }

        if (cursorY + h + 2 * MARGIN > ATLAS_SIZE) {
            atlasFull = true;
            return null;
        }

        int ox = cursorX + MARGIN, oy = cursorY + MARGIN;
        class_1011 pixels = atlas.method_4525();

        // Copy the image with its edge pixels clamped outward into the 2-px margin, so filtering at the
        // borders samples real edge values.
        for (int py = -MARGIN; py < h + MARGIN; py++) {
            int sy = Math.max(0, Math.min(h - 1, py));
            for (int px = -MARGIN; px < w + MARGIN; px++) {
                int sx = Math.max(0, Math.min(w - 1, px));
                pixels.method_61941(ox + px, oy + py, img.getRGB(sx, sy));
            }
        }

        cursorX += w + 2 * MARGIN + MARGIN;
        rowHeight = Math.max(rowHeight, h + 2 * MARGIN + MARGIN);
        dirty = true;
        int[] uv = {ox, oy, w, h};
        cache.put(key, uv);
        return uv;
    }


    /**
     * An anti-aliased white disc of radius {@code r}, rasterised at {@code SCALE} times the size; its
     * quadrants serve as rounded corners.
     */
    private static int[] discTexture(class_310 client, int r) {
        String key = "disc:" + r;
        int[] uv = cache.get(key);
        if (uv != null || atlasFull || !ensureAtlas(client)) return uv;

        int sz = r * 2 * SCALE;
        BufferedImage img = new BufferedImage(sz, sz, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xFFFFFFFF, true));
        g.fill(new Ellipse2D.Float(0, 0, sz, sz));
        g.dispose();
        return packImage(key, img);
    }


    /**
     * An anti-aliased ring (outer radius {@code r}, inner {@code r-1}) for rounded outline corners. Built
     * by subtracting an ellipse inset by one scaled pixel from a full circle.
     */
    private static int[] ringTexture(class_310 client, int r) {
        String key = "ring:" + r;
        int[] uv = cache.get(key);
        if (uv != null || atlasFull || !ensureAtlas(client)) return uv;
        int sz = r * 2 * SCALE;
        BufferedImage img = new BufferedImage(sz, sz, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xFFFFFFFF, true));
        Area ring = new Area(new Ellipse2D.Float(0, 0, sz, sz));
        int innerSz = Math.max(0, (r - 1) * 2 * SCALE);
        if (innerSz > 0) {
            ring.subtract(new Area(new Ellipse2D.Float(SCALE, SCALE, innerSz, innerSz)));
        }
        g.fill(ring);
        g.dispose();
        return packImage(key, img);
    }


    /**
     * Soft shadow: a white rounded rect drawn at 2x size inside a margin, its alpha blurred twice and
     * stored as white with the blurred alpha.
     */
    private static int[] shadowTexture(class_310 client, int w, int h, int r, int b) {
        String key = "shadow:" + w + "" + h + "" + r + "" + b;
        int[] uv = cache.get(key);
        if (uv != null || atlasFull || !ensureAtlas(client)) return uv;

        int safety = b * 2;
        int innerW = (w + 2 * b) * 2, innerH = (h + 2 * b) * 2;
        BufferedImage sized = new BufferedImage(innerW, innerH, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = sized.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xFFFFFFFF, true));
        float fill = Math.min(r * 2, Math.min(w, h) * 2 / 2.0f);
        g.fill(new RoundRectangle2D.Float(safety, safety, w * 2, h * 2, fill * 2, fill * 2));
        g.dispose();

        int[] alpha = new int[innerW * innerH];
        for (int py = 0; py < innerH; py++) {
            for (int px = 0; px < innerW; px++) {
                alpha[py * innerW + px] = (sized.getRGB(px, py) >>> 24);
            }
        }
        for (int pass = 0; pass < 2; pass++) {
            alpha = ShapeCache.blur(alpha, innerW, innerH, safety);
        }
        for (int py = 0; py < innerH; py++) {
            for (int px = 0; px < innerW; px++) {
                sized.setRGB(px, py, (alpha[py * innerW + px] << 24) | 0xFFFFFF);
            }
        }
        return packImage(key, sized);
    }


    /**
     * Draws the atlas region {@code (u, v, uw, uh)} scaled into a quad of {@code (dw, dh)} at
     * {@code (dx, dy)}, tinted by {@code argb}. Empty quads are skipped.
     */
    private static void drawTexture(class_332 ctx, int dx, int dy, int dw, int dh,
                                    float u, float v, int uw, int uh, int argb) {
        if (dw <= 0 || dh <= 0) return;
        ctx.method_25293(class_10799.field_56883, atlasId,
            dx, dy, u, v, dw, dh, uw, uh, ATLAS_SIZE, ATLAS_SIZE, argb);
    }


    /**
     * Flat fill — samples the inside of the white patch, tinted by {@code color}.
     */
    private static void fillRect(class_332 ctx, int x, int y, int w, int h, int color) {
        drawTexture(ctx, x, y, w, h, whiteUv[0] + 2, whiteUv[1] + 2, 2, 2, color);
    }


    /**
     * Flat fill through the atlas when it is available, otherwise through vanilla's {@code
     * method_25294}.
     */
    static void fillRect(class_332 ctx, class_310 client, int x, int y, int w, int h, int color) {
        if (ensureAtlas(client)) {
            fillRect(ctx, x, y, w, h, color);
        } else {
            ctx.method_25294(x, y, x + w, y + h, color);
        }
    }


    static boolean drawRoundRect(class_332 ctx, class_310 client, int x, int y, int w, int h, int r, int corners, int color) {
        return drawRoundRect(ctx, client, x, y, w, h, r, corners, color, 0, 0, 0, 0);
    }


    static boolean drawRoundRect(class_332 ctx, class_310 client, int x, int y, int w, int h, int r, int corners, int color,
                                 int ix, int iy, int iw, int ih) {
        int rr = Math.max(1, Math.min(r, Math.min(w, h) / 2));
        int[] disc = discTexture(client, rr);
        if (disc == null || whiteUv == null) return false;

        int dr = rr * SCALE;
        int u = disc[0], v = disc[1];

        // Four corners: a disc quadrant where the corner bit is set, a square fill otherwise.
        drawCorner(ctx, (corners & 1) != 0, x, y, rr, u, v, dr, color);
        drawCorner(ctx, (corners & 2) != 0, x + w - rr, y, rr, u + dr, v, dr, color);
        drawCorner(ctx, (corners & 8) != 0, x, y + h - rr, rr, u, v + dr, dr, color);
        drawCorner(ctx, (corners & 4) != 0, x + w - rr, y + h - rr, rr, u + dr, v + dr, dr, color);

        // Top and bottom rows between the corners.
        fillRect(ctx, x + rr, y, w - 2 * rr, rr, color);
        fillRect(ctx, x + rr, y + h - rr, w - 2 * rr, rr, color);

        // Fill the middle band, leaving out the inner rect when it has a size.
        if (iw > 0 && ih > 0) {
            int by1 = y + rr, by2 = y + h - rr;
            fillRect(ctx, x, by1, w, iy - by1, color);
            fillRect(ctx, x, iy + ih, w, by2 - (iy + ih), color);
            fillRect(ctx, x, iy, ix - x, ih, color);
            fillRect(ctx, ix + iw, iy, (x + w) - (ix + iw), ih, color);
        } else {
            fillRect(ctx, x, y + rr, w, h - 2 * rr, color);
        }
        return true;
    }


    private static void drawCorner(class_332 ctx, boolean round, int x, int y, int rIn, int u, int v, int dr, int color) {
        if (round) drawTexture(ctx, x, y, rIn, rIn, u, v, dr, dr, color);
        else fillRect(ctx, x, y, rIn, rIn, color);
    }

    // ---- Outlines ----

    /**
     * Draws a 1-px outline: ring-textured corners where the corner bit is set, square corners otherwise,
     * and four straight edges. Returns {@code false} if the atlas or ring texture is unavailable.
     */
    static boolean drawRoundRectOutline(class_332 ctx, class_310 client,
                                         int x, int y, int w, int h, int r,
                                         int carveMask, int color) {
        int rr = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        if (!ensureAtlas(client) || whiteUv == null) return false;

        if (rr == 0) {
            fillRect(ctx, x, y, w, 1, color);
            fillRect(ctx, x, y + h - 1, w, 1, color);
            fillRect(ctx, x, y + 1, 1, h - 2, color);
            fillRect(ctx, x + w - 1, y + 1, 1, h - 2, color);
            return true;
        }

        int[] ring = ringTexture(client, rr);
        if (ring == null) return false;

        int dr = rr * SCALE;
        int u = ring[0], v = ring[1];

        // Corners whose bit is set in the mask get the ring quadrant; the others get square edges.
        drawOutlineCorner(ctx, (carveMask & 1) != 0, x, y, rr, u, v, dr, true, true, color);
        drawOutlineCorner(ctx, (carveMask & 2) != 0, x + w - rr, y, rr, u + dr, v, dr, false, true, color);
        drawOutlineCorner(ctx, (carveMask & 8) != 0, x, y + h - rr, rr, u, v + dr, dr, true, false, color);
        drawOutlineCorner(ctx, (carveMask & 4) != 0, x + w - rr, y + h - rr, rr, u + dr, v + dr, dr, false, false, color);

        // Four straight edges inset past the corners — 1px each.
        fillRect(ctx, x + rr, y, w - 2 * rr, 1, color);
        fillRect(ctx, x + rr, y + h - 1, w - 2 * rr, 1, color);
        fillRect(ctx, x, y + rr, 1, h - 2 * rr, color);
        fillRect(ctx, x + w - 1, y + rr, 1, h - 2 * rr, color);
        return true;
    }


    /**
     * Draws one outline corner — the ring quadrant at the given UV for rounded corners, or two 1px
     * {@code fillRect}s for square corners, placed by {@code isLeft}/{@code isTop}.
     */
    private static void drawOutlineCorner(class_332 ctx, boolean round, int x, int y, int rIn,
                                           int u, int v, int dr, boolean isLeft, boolean isTop, int color) {
        if (round) {
            drawTexture(ctx, x, y, rIn, rIn, u, v, dr, dr, color);
        } else {
            fillRect(ctx, x, isTop ? y : y + rIn - 1, rIn, 1, color);
            fillRect(ctx, isLeft ? x : x + rIn - 1, isTop ? y + 1 : y, 1, rIn - 1, color);
        }
    }

    // ---- Shadows ----

    /** Inner region of {@link #drawShadow}'s frame, or {@code null} when the shape is too small for a frame. */
    static int[] getInnerBounds(int x, int y, int w, int h, int r, int spread) {
        int rr = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        int cornerSize = rr + 3 * spread;
        if (w + 2 * spread < 2 * cornerSize + 2 || h + 2 * spread < 2 * cornerSize + 2) return null;
        return new int[]{x - spread + cornerSize, y - spread + cornerSize,
            w + 2 * spread - 2 * cornerSize, h + 2 * spread - 2 * cornerSize};
    }


    /**
     * A soft shadow around the rect. Drawn as a nine-slice frame from a square shadow texture when the
     * shape is large enough; else as one quad from a shadow texture of the shape's own size.
     * {@code skipCenter} leaves out the centre slice.
     */
    static boolean drawShadow(class_332 ctx, class_310 client,
                              int x, int y, int w, int h, int r, int spread, int color, boolean skipCenter) {
        int rr = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        if (!ensureAtlas(client)) return false;

        int cornerSize = rr + 3 * spread;
        if (w + 2 * spread < 2 * cornerSize + 2 || h + 2 * spread < 2 * cornerSize + 2) {
            // Too small for a frame: draw one shadow texture sized to the shape.
            int[] shadow = shadowTexture(client, w, h, rr, spread);
            if (shadow == null) return false;
            drawTexture(ctx, x - spread, y - spread, w + 2 * spread, h + 2 * spread,
                shadow[0], shadow[1], shadow[2], shadow[3], color);
            return true;
        }

        int texSize = 2 * rr + 4 * spread + 2;
        int[] shadow = shadowTexture(client, texSize, texSize, rr, spread);
        if (shadow == null) return false;

        int atlasW = shadow[2];
        int cs = cornerSize * 2;
        int uBase = shadow[0], vBase = shadow[1];

        int sx0 = x - spread, sy0 = y - spread;
        int frameW = w + 2 * spread, frameH = h + 2 * spread;

        int centerU = cs + 1;
        drawTexture(ctx, sx0, sy0, cornerSize, cornerSize, uBase, vBase, cs, cs, color);
        drawTexture(ctx, sx0 + frameW - cornerSize, sy0, cornerSize, cornerSize, uBase + atlasW - cs, vBase, cs, cs, color);
        drawTexture(ctx, sx0, sy0 + frameH - cornerSize, cornerSize, cornerSize, uBase, vBase + atlasW - cs, cs, cs, color);
        drawTexture(ctx, sx0 + frameW - cornerSize, sy0 + frameH - cornerSize, cornerSize, cornerSize,
            uBase + atlasW - cs, vBase + atlasW - cs, cs, cs, color);
        drawTexture(ctx, sx0 + cornerSize, sy0, frameW - 2 * cornerSize, cornerSize, uBase + centerU, vBase, 2, cs, color);
        drawTexture(ctx, sx0 + cornerSize, sy0 + frameH - cornerSize, frameW - 2 * cornerSize, cornerSize,
            uBase + centerU, vBase + atlasW - cs, 2, cs, color);
        drawTexture(ctx, sx0, sy0 + cornerSize, cornerSize, frameH - 2 * cornerSize, uBase, vBase + centerU, cs, 2, color);
        drawTexture(ctx, sx0 + frameW - cornerSize, sy0 + cornerSize, cornerSize, frameH - 2 * cornerSize,
            uBase + atlasW - cs, vBase + centerU, cs, 2, color);
        if (!skipCenter) {
            drawTexture(ctx, sx0 + cornerSize, sy0 + cornerSize, frameW - 2 * cornerSize, frameH - 2 * cornerSize,
                uBase + centerU, vBase + centerU, 2, 2, color);
        }
        return true;
    }


    /**
     * Rounded shape filled with a vertical gradient, drawn one row at a time with the colour
     * interpolated per row. Returns {@code false} if the atlas or disc texture is unavailable.
     */
    static boolean drawVerticalGradientRoundRect(class_332 ctx, class_310 client,
                                                  int x, int y, int w, int h, int r,
                                                  int topColor, int bottomColor) {
        int rr = Math.max(0, Math.min(r, Math.min(w, h) / 2));
        if (!ensureAtlas(client) || whiteUv == null) return false;

        // Corner rows come from the disc texture (anti-aliased arc); interior rows are one tinted fill.
        int[] disc = rr > 0 ? discTexture(client, rr) : whiteUv;
        if (disc == null) return false;

        int dr = rr * SCALE;
        int u = disc[0], v = disc[1];

        for (int row = 0; row < h; row++) {
            float t = h <= 1 ? 0 : (row + 0.5f) / h;
            int rowColor = Easing.lerpColor(topColor, bottomColor, t);
            if ((rowColor >>> 24) == 0) continue;
            int ry = y + row;

            if (row >= rr && row < h - rr) {
                fillRect(ctx, x, ry, w, 1, rowColor);
                continue;
            }
            // Corner row: both ends sampled from the disc, the middle filled.
            boolean top = row < rr;
            float sourceRow = v + (top ? 0 : dr) + (top ? row : row - (h - rr)) * SCALE;
            drawTexture(ctx, x, ry, rr, 1, u, sourceRow, dr, SCALE, rowColor);
            fillRect(ctx, x + rr, ry, w - 2 * rr, 1, rowColor);
            drawTexture(ctx, x + w - rr, ry, rr, 1, u + dr, sourceRow, dr, SCALE, rowColor);
        }
        return true;
    }
}
