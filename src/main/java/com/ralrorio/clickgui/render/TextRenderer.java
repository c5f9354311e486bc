/*
 * Draws and measures text with TrueType fonts loaded as resources, by rasterising a fixed
 * character set into a white texture atlas for each chosen size and weight, then drawing every
 * glyph as a scaled textured quad. All public calls go through getAtlas, which lazily loads both
 * fonts, picks the candidate raster size nearest the on-screen size and caches each built atlas.
 * createAtlas measures and packs glyphs in one pass, draws them with Java2D in a second, and
 * uploads the image through DynamicTextures. Fonts, the failure flag, the charset and the atlas
 * cache are shared static state.
 */
package com.ralrorio.clickgui.render;

import com.ralrorio.crypto.StringDecoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

public final class TextRenderer {
    /**
     * Candidate raster sizes; getAtlas picks the one closest to pixelSize times usableScale.
     */
    private static final int[] atlasSizes = new int[]{};
    /**
     * Fixed atlas width: glyphs wrap to a new row when the next would exceed it, so only the
     * height grows.
     */
    private static final int atlasWidth = 512;
    private static final int padding = 1;
    /**
     * Rough ascent as a share of pixelSize, used by drawText to turn a top y into a baseline:
     * pixelSize 10 puts the baseline 8.2 below y.
     */
    private static final float ascentRatio = 0.82f;
    /**
     * Identity transform with antialiasing and fractional metrics on, used both to measure glyphs
     * and to fetch line metrics.
     */
    private static final FontRenderContext fontRenderContext = new FontRenderContext(null, true, true);
    /**
     * Keyed by atlas size shifted left with the bold flag in bit 0, so regular and bold of one
     * size never collide.
     */
    private static final Map<Integer, FontAtlas> atlasCache = new HashMap<Integer, FontAtlas>();
    private static Font regularFont;
    private static Font boldFont;
    /**
     * Set once a font fails to load; nothing resets it, so every later call returns early.
     */
    private static boolean loadFailed;
    /**
     * Built lazily by buildCharset and reused by every atlas.
     */
    private static String charset;

    private TextRenderer() {
    }

    /**
     * Has the side effect of triggering the lazy font load; true only when both fonts are present
     * and no load failed.
     */
    public static boolean isAvailable(class_310 client) {
        if (client == null) {
            return false;
        }
        TextRenderer.loadFonts();
        return !loadFailed && regularFont != null && boldFont != null;
    }

    public static void drawText(class_332 context, class_310 client, String text, float x, float y, float pixelSize, int color, boolean bold, float usableScale) {
        FontAtlas atlas = TextRenderer.getAtlas(client, pixelSize, bold, usableScale);
        if (atlas == null) {
            return;
        }
        // Glyph metrics are in atlas pixels, so they are scaled by pixelSize over atlas.size: 12
        // on a 24 px atlas draws at 0.5.
        float renderScale = pixelSize / (float) atlas.size;
        float baseline = y + pixelSize * ascentRatio;
        TextRenderer.drawGlyphs(context, atlas, text, x, baseline, renderScale, color);
    }

    public static void drawTextCentered(class_332 context, class_310 client, String text, float x, float y, float width, float height, float pixelSize, int color, boolean bold, float usableScale) {
        FontAtlas atlas = TextRenderer.getAtlas(client, pixelSize, bold, usableScale);
        if (atlas == null) {
            return;
        }
        float renderScale = pixelSize / (float) atlas.size;
        float textWidth = TextRenderer.measureWidth(atlas, text, renderScale);
        // Centred horizontally on the summed advance width, not on the glyphs' inked extent.
        float startX = x + (width - textWidth) / 2.0f;
        float[] bounds = TextRenderer.glyphBounds(atlas, text, renderScale);
        // The midpoint of the glyphs' real top and bottom is placed at the box centre: bounds -8
        // and 2 give midpoint -3, so the baseline sits 3 below the centre; with no visible glyph
        // it falls back to 0.32 times pixelSize below the centre.
        float baseline = bounds == null ? y + height / 2.0f + pixelSize * 0.32f : y + height / 2.0f - (bounds[0] + bounds[1]) / 2.0f;
        TextRenderer.drawGlyphs(context, atlas, text, startX, baseline, renderScale, color);
    }

    public static float measureText(class_310 client, String text, float pixelSize, boolean bold, float usableScale) {
        FontAtlas atlas = TextRenderer.getAtlas(client, pixelSize, bold, usableScale);
        if (atlas == null) {
            return 0.0f;
        }
        return TextRenderer.measureWidth(atlas, text, pixelSize / (float) atlas.size);
    }

    private static float measureWidth(FontAtlas atlas, String text, float renderScale) {
        if (text == null || text.isEmpty()) {
            return 0.0f;
        }
        float width = 0.0f;
        int index = 0;
        while (index < text.length()) {
            int codePoint = text.codePointAt(index);
            index += Character.charCount(codePoint);
            // Sums advances rather than bitmap widths, so spacing and bearings count; characters
            // not in the atlas use the advance of '?'.
            width += atlas.glyphFor(codePoint).advance;
        }
        // Advances are in atlas pixels and are scaled once at the end.
        return width * renderScale;
    }

    private static void drawGlyphs(class_332 context, FontAtlas atlas, String text, float startX, float baseline, float renderScale, int color) {
        if (text == null || text.isEmpty()) {
            return;
        }
        float pen = startX;
        int index = 0;
        while (index < text.length()) {
            int codePoint = text.codePointAt(index);
            index += Character.charCount(codePoint);
            Glyph glyph = atlas.glyphFor(codePoint);
            // Glyphs with no area draw nothing but still move the pen.
            if (glyph.width > 0 && glyph.height > 0) {
                context.method_51448().pushMatrix();
                // Each quad is placed at the pen plus the glyph's offset from the baseline,
                // negative above it, then scaled so one atlas pixel becomes renderScale units;
                // push and pop keep each transform to one glyph.
                context.method_51448().translate(pen + (float) glyph.xOffset * renderScale, baseline + (float) glyph.yOffset * renderScale);
                context.method_51448().scale(renderScale, renderScale);
                // The atlas is drawn in white, and the caller's color is passed along with the
                // glyph's sub-rectangle and the full atlas size.
                context.method_25293(class_10799.field_56883, atlas.texture, 0, 0, glyph.atlasU, glyph.atlasV, glyph.width, glyph.height, glyph.width, glyph.height, atlas.width, atlas.height, color);
                context.method_51448().popMatrix();
            }
            pen += glyph.advance * renderScale;
        }
    }

    // Returns the vertical extent {top, bottom} of the drawn glyphs, or null if nothing is visible.
    private static float[] glyphBounds(FontAtlas atlas, String text, float renderScale) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        float top = Float.MAX_VALUE;
        float bottom = -Float.MAX_VALUE;
        int index = 0;
        while (index < text.length()) {
            int codePoint = text.codePointAt(index);
            index += Character.charCount(codePoint);
            Glyph glyph = atlas.glyphFor(codePoint);
            // Glyphs with no height do not widen the bounds.
            if (glyph.height <= 0) continue;
            top = Math.min(top, (float) glyph.yOffset * renderScale);
            bottom = Math.max(bottom, (float) (glyph.yOffset + glyph.height) * renderScale);
        }
        // top is still MAX_VALUE only when no glyph had any height.
        if (top == Float.MAX_VALUE) {
            return null;
        }
        return new float[]{top, bottom};
    }

    private static FontAtlas getAtlas(class_310 client, float pixelSize, boolean bold, float usableScale) {
        if (client == null || loadFailed) {
            return null;
        }
        TextRenderer.loadFonts();
        if (loadFailed) {
            return null;
        }
        // Target size in real pixels, at least 6: pixelSize 10 at usableScale 2 asks for 20.
        float desired = Math.max(6.0f, pixelSize * usableScale);
        int chosenSize = atlasSizes[atlasSizes.length - 1];
        float bestDistance = Float.MAX_VALUE;
        // The strict comparison keeps the first of two equally close candidates.
        for (int candidate : atlasSizes) {
            float distance = Math.abs((float) candidate - desired);
            if (!(distance < bestDistance)) continue;
            bestDistance = distance;
            chosenSize = candidate;
        }
        // Cache key packs the atlas size with the bold flag in the lowest bit.
        int key = chosenSize << 1 | (bold ? 1 : 0);
        FontAtlas cached = atlasCache.get(key);
        if (cached != null) {
            return cached;
        }
        // A null result is not cached, so that size is built again on the next call.
        FontAtlas atlas = TextRenderer.createAtlas(client, chosenSize, bold);
        if (atlas != null) {
            atlasCache.put(key, atlas);
        }
        return atlas;
    }

    private static FontAtlas createAtlas(class_310 client, int size, boolean bold) {
        Font font = bold ? boldFont : regularFont;
        if (font == null) {
            return null;
        }
        // Always PLAIN: boldness comes only from choosing boldFont.
        Font sized = font.deriveFont(Font.PLAIN, (float) size);
        ArrayList<PendingGlyph> pending = new ArrayList<PendingGlyph>();
        int x = 1;
        int y = 1;
        int rowHeight = 0;
        String text = TextRenderer.buildCharset();
        for (int i = 0; i < text.length(); ++i) {
            char character = text.charAt(i);
            GlyphVector vector = sized.createGlyphVector(fontRenderContext, String.valueOf(character));
            // Pixel bounds are relative to an origin on the baseline, so bounds.y is negative for
            // ink above it.
            Rectangle bounds = vector.getPixelBounds(fontRenderContext, 0.0f, 0.0f);
            // The box grows by one pixel on each side and the offsets move out by one, leaving a
            // margin for antialiased edges.
            int w = bounds.width + 2;
            int h = bounds.height + 2;
            int bx = bounds.x - 1;
            int by = bounds.y - 1;
            float advance = vector.getGlyphMetrics(0).getAdvance();
            if (w <= 0 || h <= 0) {
                PendingGlyph empty = new PendingGlyph(character, vector, bx, by, w, h, advance);
                empty.atlasX = 0;
                empty.atlasY = 0;
                pending.add(empty);
                continue;
            }
            // Wrap when the glyph plus its one-pixel gap would pass atlasWidth; the next row
            // starts one pixel below the tallest glyph of the current row.
            if (x + w + 1 > atlasWidth) {
                x = 1;
                y += rowHeight + 1;
                rowHeight = 0;
            }
            PendingGlyph entry = new PendingGlyph(character, vector, bx, by, w, h, advance);
            entry.atlasX = x;
            entry.atlasY = y;
            pending.add(entry);
            x += w + 1;
            rowHeight = Math.max(rowHeight, h);
        }
        // Height is rounded up to a power of two: rows ending at 300 give 512.
        int atlasHeight = TextRenderer.nextPowerOfTwo(y + rowHeight + 1);
        // An atlas taller than 1024 is rejected, and getAtlas returns null for that size.
        if (atlasHeight > 1024) {
            return null;
        }
        BufferedImage image = new BufferedImage(atlasWidth, atlasHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics.setColor(Color.WHITE);
        HashMap<Integer, Glyph> glyphs = new HashMap<Integer, Glyph>();
        for (PendingGlyph entry : pending) {
            if (entry.width > 0 && entry.height > 0) {
                // Drawing at the atlas position minus the bounds offset puts the glyph's pixel box
                // exactly at atlasX, atlasY.
                graphics.drawGlyphVector(entry.vector, (float) (entry.atlasX - entry.offsetX), (float) (entry.atlasY - entry.offsetY));
            }
            // Every charset character gets an entry, including those without area, so glyphFor
            // finds their advance; keys are char codes, so code points beyond 0xFFFF always fall
            // back.
            glyphs.put((int) entry.character, new Glyph(entry.atlasX, entry.atlasY, entry.width, entry.height, entry.offsetX, entry.offsetY, entry.advance));
        }
        graphics.dispose();
        LineMetrics metrics = sized.getLineMetrics(StringDecoder.decode(""), fontRenderContext);
        // The id returned here is the texture drawGlyphs draws from.
        class_2960 id = DynamicTextures.uploadImage(client, image);
        return new FontAtlas(size, id, atlasWidth, atlasHeight, metrics.getAscent(), metrics.getDescent(), glyphs);
    }

    private static void loadFonts() {
        // Both early exits mean the resources are read only until one attempt succeeds or fails.
        if (regularFont != null && boldFont != null) {
            return;
        }
        if (loadFailed) {
            return;
        }
        try {
            // If the bold load throws, regularFont may already be set, but loadFailed still makes
            // every caller return early.
            regularFont = TextRenderer.loadFont(StringDecoder.decode(""));
            boldFont = TextRenderer.loadFont(StringDecoder.decode(""));
        }
        catch (Exception exception) {
            loadFailed = true;
        }
    }

    private static Font loadFont(String path) throws Exception {
        // The path is resolved against this class; a missing resource becomes an exception that
        // loadFonts turns into loadFailed.
        try (InputStream stream = TextRenderer.class.getResourceAsStream(path);){
            if (stream == null) {
                throw new IllegalStateException("" + path);
            }
            return Font.createFont(Font.TRUETYPE_FONT, stream);
        }
    }

    /**
     * Printable ASCII from 32 to 126 plus five extra punctuation characters, built once; '?' falls
     * in that range, which the glyphFor fallback relies on.
     */
    private static String buildCharset() {
        if (charset == null) {
            StringBuilder builder = new StringBuilder();
            for (char c = ' '; c < '\u007f'; ++c) {
                builder.append(c);
            }
            builder.append('\u2022').append('\u2026').append('\u00d7').append('\u2013').append('\u2014');
            charset = builder.toString();
        }
        return charset;
    }

    private static int nextPowerOfTwo(int value) {
        // Smallest power of two not below value, with 1 for values up to 1: 300 gives 512.
        int result = 1;
        while (result < value) {
            result <<= 1;
        }
        return result;
    }

    /**
     * One rasterised size and weight: the uploaded texture id, its dimensions and the glyph table
     * keyed by char code.
     */
    private static final class FontAtlas {
        final int size;
        final class_2960 texture;
        final int width;
        final int height;
        final float ascent;
        final float descent;
        final Map<Integer, Glyph> glyphs;

        FontAtlas(int size, class_2960 texture, int width, int height, float ascent, float descent, Map<Integer, Glyph> glyphs) {
            this.size = size;
            this.texture = texture;
            this.width = width;
            this.height = height;
            this.ascent = ascent;
            this.descent = descent;
            this.glyphs = glyphs;
        }

        // Falls back to '?' for characters missing from the atlas.
        Glyph glyphFor(int codePoint) {
            Glyph glyph = this.glyphs.get(codePoint);
            return glyph != null ? glyph : this.glyphs.get(63);
        }
    }

    /**
     * Placement of one glyph, all in atlas pixels: its rectangle in the atlas, that rectangle's
     * offset from the pen on the baseline, and the horizontal advance.
     */
    private static final class Glyph {
        final int atlasU;
        final int atlasV;
        final int width;
        final int height;
        final int xOffset;
        final int yOffset;
        final float advance;

        Glyph(int atlasU, int atlasV, int width, int height, int xOffset, int yOffset, float advance) {
            this.atlasU = atlasU;
            this.atlasV = atlasV;
            this.width = width;
            this.height = height;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            this.advance = advance;
        }
    }

    /**
     * A glyph measured in the first pass of createAtlas; atlasX and atlasY are set while packing,
     * and the vector is kept so the second pass can draw it.
     */
    private static final class PendingGlyph {
        final char character;
        final GlyphVector vector;
        final int offsetX;
        final int offsetY;
        final int width;
        final int height;
        final float advance;
        int atlasX;
        int atlasY;

        PendingGlyph(char character, GlyphVector vector, int offsetX, int offsetY, int width, int height, float advance) {
            this.character = character;
            this.vector = vector;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.width = width;
            this.height = height;
            this.advance = advance;
        }
    }
}
