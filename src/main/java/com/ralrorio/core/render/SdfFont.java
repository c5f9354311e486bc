package com.ralrorio.core.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1011;

import org.lwjgl.BufferUtils;
import org.lwjgl.stb.STBTTFontinfo;
import org.lwjgl.stb.STBTruetype;
import org.lwjgl.system.MemoryStack;

/**
 * A TrueType font drawn as signed-distance-field glyphs. The font file is read from the class path
 * on first use; its glyphs are rendered on demand into the shared {@link TextRenderer} atlas
 * (1024 x 2048, packed in rows). A font that can't be read is never ready, and text falls back to
 * the vanilla font.
 */
public final class SdfFont {
    /** Pixel height the distance fields are rendered at. */
    private static final float FIELD_HEIGHT = 48.0f;
    private static final int PADDING = 6;
    private static final int ATLAS_WIDTH = 1024;
    private static final int ATLAS_HEIGHT = 2048;
    private static int cursorX;
    private static int cursorY;
    private static int rowHeight;

    private final String resourceName;
    private final Map<Integer, SdfText.Glyph> glyphs = new HashMap<>();
    private boolean loaded;
    /** The font file; STB reads from it as long as the font lives. */
    private ByteBuffer data;
    STBTTFontinfo fontInfo;
    /** Font units to size-1 units (the font's pixel height scale for a height of 1). */
    float scale;

    public SdfFont(String resourceName) {
        this.resourceName = resourceName;
    }

    public boolean isReady() {
        if (!this.loaded) {
            this.loaded = true;
            this.load();
        }
        return this.fontInfo != null;
    }

    private void load() {
        try (InputStream in = SdfFont.class.getResourceAsStream(this.resourceName)) {
            if (in == null) {
                return;
            }
            byte[] bytes = in.readAllBytes();
            ByteBuffer buffer = BufferUtils.createByteBuffer(bytes.length);
            buffer.put(bytes).flip();
            STBTTFontinfo info = STBTTFontinfo.create();
            if (!STBTruetype.stbtt_InitFont(info, buffer)) {
                return;
            }
            this.data = buffer;
            this.scale = STBTruetype.stbtt_ScaleForPixelHeight(info, 1.0f);
            this.fontInfo = info;
        } catch (Exception | LinkageError exception) {
            this.fontInfo = null;
        }
    }

    /** The glyph of a code point, rendered into the atlas on first use; {@code TextRenderer.emptyGlyph} when the font lacks it or the atlas is full. */
    public SdfText.Glyph glyph(int codePoint) {
        SdfText.Glyph glyph = this.glyphs.get(codePoint);
        if (glyph == null) {
            glyph = this.render(codePoint);
            this.glyphs.put(codePoint, glyph);
        }
        return glyph;
    }

    private SdfText.Glyph render(int codePoint) {
        if (!this.isReady() || TextRenderer.atlasTexture == null
                || STBTruetype.stbtt_FindGlyphIndex(this.fontInfo, codePoint) == 0) {
            return TextRenderer.emptyGlyph;
        }
        try (MemoryStack stack = MemoryStack.stackPush()) {
            var advance = stack.mallocInt(1);
            var bearing = stack.mallocInt(1);
            STBTruetype.stbtt_GetCodepointHMetrics(this.fontInfo, codePoint, advance, bearing);
            float advanceWidth = advance.get(0) * this.scale;
            var width = stack.mallocInt(1);
            var height = stack.mallocInt(1);
            var xOffset = stack.mallocInt(1);
            var yOffset = stack.mallocInt(1);
            ByteBuffer field = STBTruetype.stbtt_GetCodepointSDF(this.fontInfo, this.scale * FIELD_HEIGHT, codePoint,
                    PADDING, (byte) 128, 128.0f / PADDING, width, height, xOffset, yOffset);
            if (field == null) {
                // Nothing to draw (a space): only the advance counts.
                return new SdfText.Glyph(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, advanceWidth);
            }
            try {
                int w = width.get(0);
                int h = height.get(0);
                if (cursorX + w > ATLAS_WIDTH) {
                    cursorX = 0;
                    cursorY += rowHeight;
                    rowHeight = 0;
                }
                if (cursorY + h > ATLAS_HEIGHT) {
                    return TextRenderer.emptyGlyph;
                }
                try (class_1011 image = new class_1011(class_1011.class_1012.field_4997, w, h, false)) {
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            image.method_61941(x, y, (field.get(y * w + x) & 0xFF) << 24 | 0xFFFFFF);
                        }
                    }
                    RenderSystem.getDevice().createCommandEncoder().writeToTexture(TextRenderer.atlasTexture, image, 0, 0, cursorX, cursorY, w, h, 0, 0);
                }
                SdfText.Glyph glyph = new SdfText.Glyph(
                        xOffset.get(0) / FIELD_HEIGHT, yOffset.get(0) / FIELD_HEIGHT,
                        (xOffset.get(0) + w) / FIELD_HEIGHT, (yOffset.get(0) + h) / FIELD_HEIGHT,
                        cursorX / (float) ATLAS_WIDTH, cursorY / (float) ATLAS_HEIGHT,
                        (cursorX + w) / (float) ATLAS_WIDTH, (cursorY + h) / (float) ATLAS_HEIGHT,
                        advanceWidth);
                cursorX += w + 1;
                rowHeight = Math.max(rowHeight, h + 1);
                TextRenderer.glyphCount++;
                return glyph;
            } finally {
                STBTruetype.stbtt_FreeSDF(field);
            }
        }
    }
}
