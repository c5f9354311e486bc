/*
 * Draws text with signed-distance-field glyphs from SdfFont, and uses the client's standard font
 * when GPU setup has failed, the font is not ready, or any code point lacks a glyph. drawText and
 * drawTextGlow lay out glyph quads into three shared float lists and pass them to the GUI render
 * state as one SdfText.Quads element. That happens at once, or at endBatch when beginBatch came
 * first. drawTextLayer writes quads straight into a vertex consumer for a depth-tested render
 * layer, using a separate scratch list. Pipelines and the texture are created lazily on first use,
 * and a failure is remembered so setup is not retried.
 */
package com.ralrorio.core.render;

import com.ralrorio.core.Crescent;
import com.ralrorio.strings.StringDecoder;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.unimi.dsi.fastutil.floats.FloatArrayList;

import java.io.UnsupportedEncodingException;

import net.minecraft.class_1011;
import net.minecraft.class_10789;
import net.minecraft.class_10799;
import net.minecraft.class_11231;
import net.minecraft.class_12137;
import net.minecraft.class_12247;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Matrix4f;
import org.lwjgl.stb.STBTruetype;

public final class TextRenderer {
    public static final SdfFont regularFont;
    public static final SdfFont boldFont;
    public static final SdfFont iconFont;
    private static final class_2960 atlasId;
    private static final int maxQuads;
    private static final int quadVertexCount;
    private static final int vertexStride;
    private static final int bufferSize;
    /**
     * Distance from the y passed by callers down to the text baseline, in unscaled units; glyph y
     * offsets are measured from this baseline.
     */
    private static final float baselineOffset = 7f;
    private static final int glyphLimit;
    private static final RenderPipeline overlayPipeline;
    private static final RenderPipeline depthPipeline;
    private static final class_1921 textLayer;
    /**
     * Set once when initialize catches an error; after that every SDF path falls back or returns
     * early for the rest of the session.
     */
    static boolean initFailed;
    static boolean texturesLoaded;
    /**
     * Non-null only after initialize has finished every step, because it is assigned last; this is
     * what marks setup as complete.
     */
    static GpuTexture atlasTexture;
    private static class_11231 atlasSetup;
    static int quadCount;
    static int glyphCount;
    static int frameCount;
    /**
     * Index 0 holds glow quads, 1 holds shadow quads and 2 holds main text; flushQuads
     * concatenates them in that order, so glow is drawn beneath shadow, which is drawn beneath the
     * text.
     */
    private static final FloatArrayList[] batches;
    /**
     * While true, drawText and drawTextGlow only append to batches and leave the flush to
     * endBatch.
     */
    private static boolean deferred;
    /**
     * Used only by drawTextLayer, which fills it and clears it within a single call.
     */
    private static final FloatArrayList scratch;
    /**
     * Compared by identity in canRender, so only this exact instance counts as a missing glyph;
     * its zero width also stops appendGlyphQuads from emitting a quad for it.
     */
    static final SdfText.Glyph emptyGlyph;
    private static final String[] strings;
    private static final long[] keys;
    private static final Integer[] cache;

    static {
        try {
            // Segment table of the string decoder; its entries are not read afterwards.
            String[] segments = new String[18];
            int segmentCount = 0;
            // The first segment is 53 chars long; each later length is the char right after the
            // previous segment, which the increment at the top of the loop then skips.
            for (int part = 0; part < 2; part++) {
                String packed = StringDecoder.decode("");
                int segmentLength = part == 0 ? 53 : 13;
                int position = -1;
                while (true) {
                    position++;
                    char[] chars = packed.substring(position, position + segmentLength).toCharArray();
                    for (int index = 0; index < chars.length; index++) {
                        int mask;
                        // Chars are XORed with seven masks in turn, chosen by their index within
                        // the segment modulo 7.
                        switch (index % 7) {
                            case 0:
                                mask = 30;
                                break;
                            case 1:
                                mask = 124;
                                break;
                            case 2:
                                mask = 75;
                                break;
                            case 3:
                                mask = 45;
                                break;
                            case 4:
                                mask = 1;
                                break;
                            case 5:
                                mask = 124;
                                break;
                            default:
                                mask = 116;
                                break;
                        }
                        chars[index] = (char) (chars[index] ^ mask);
                    }
                    segments[segmentCount++] = new String(chars).intern();
                    position += segmentLength;
                    if (position >= packed.length()) {
                        break;
                    }
                    segmentLength = packed.charAt(position);
                }
            }

            strings = new String[] {StringDecoder.decode(""),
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
                    StringDecoder.decode("")};

            // Each 8-character chunk of the two packed strings is read as a big-endian long and unmasked.
            long keyMask = 1909181248617893878L;
            // Six 8-byte chunks in total fill this array; decodeInt later combines each slot with
            // its caller's key.
            long[] decodedKeys = new long[6];
            int keyCount = 0;
            for (int part = 0; part < 2; part++) {
                String packed = StringDecoder.decode("");
                int position = 0;
                do {
                    int start = position;
                    position += 8;
                    // The charset name is decoded too, so an unknown name raises
                    // UnsupportedEncodingException, which the catch below rethrows as an
                    // initializer error.
                    byte[] bytes = packed.substring(start, position).getBytes(StringDecoder.decode(""));
                    long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                            | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                            | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                            | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                    decodedKeys[keyCount++] = value ^ keyMask;
                } while (position < packed.length());
            }
            keys = decodedKeys;
            // Filled lazily by decodeInt, one boxed value per key slot.
            cache = new Integer[6];

            bufferSize = decodeInt(9106, 417030430829811754L);
            quadVertexCount = decodeInt(5418, 4799533690045968019L);
            glyphLimit = decodeInt(18768, 1452316210945323757L);
            maxQuads = decodeInt(29976, 8187773876045663908L);
            vertexStride = decodeInt(31561, 6349677797671813363L);
            regularFont = new SdfFont(strings[6]);
            boldFont = new SdfFont(strings[15]);
            iconFont = new SdfFont(strings[10]);
            atlasId = class_2960.method_60655(strings[4], strings[17]);
            // Both pipelines come from baseBuilder and differ only in location and depth test: the
            // overlay one ignores depth for GUI drawing, while the depth one uses less-or-equal
            // testing for world-space text.
            overlayPipeline = class_10799.method_67887(baseBuilder(strings[11])
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .build());
            depthPipeline = class_10799.method_67887(baseBuilder(strings[9])
                    .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                    .build());
            // The render layer samples the texture registered under atlasId and gets its sampler
            // from createSampler, so it depends on initialize having registered that texture.
            textLayer = class_1921.method_75940(strings[2],
                    class_12247.method_75927(TextRenderer.depthPipeline)
                            .method_76560(strings[3], TextRenderer.atlasId, TextRenderer::createSampler)
                            .method_75938());
            batches = new FloatArrayList[] {
                new FloatArrayList(),
                new FloatArrayList(),
                new FloatArrayList()
            };
            scratch = new FloatArrayList();
            emptyGlyph = new SdfText.Glyph(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        } catch (UnsupportedEncodingException exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }

    private TextRenderer() {
    }

    /**
     * Depth writes and culling are off, so translucent glyph quads neither hide text drawn later
     * nor vanish because of their winding; blending is the standard translucent function.
     */
    private static RenderPipeline.Builder baseBuilder(final String location) {
        return RenderPipeline.builder(new RenderPipeline.Snippet[0])
                .withLocation(class_2960.method_60655(strings[12], location))
                .withVertexShader(class_2960.method_60655(strings[4], strings[16]))
                .withFragmentShader(class_2960.method_60655(strings[4], strings[5]))
                .withUniform(strings[8], class_10789.field_60031)
                .withUniform(strings[1], class_10789.field_60031)
                .withSampler(strings[7])
                .withBlend(BlendFunction.TRANSLUCENT)
                .withVertexFormat(class_290.field_20888, VertexFormat.class_5596.field_27382)
                .withDepthWrite(false)
                .withCull(false);
    }

    /**
     * Returns true once setup has finished, and false for good after any failure. Every SDF path
     * calls it first through canRender.
     */
    private static boolean initialize() {
        if (TextRenderer.initFailed) {
            return false;
        }
        if (TextRenderer.atlasTexture != null) {
            return true;
        }
        try {
            final GpuDevice device = RenderSystem.getDevice();
            // An invalid precompiled pipeline is turned into an exception so the catch below
            // records the failure in the same way as any other error.
            if (!device.precompilePipeline(TextRenderer.overlayPipeline).isValid()) {
                throw new IllegalStateException(strings[0]);
            }
            if (!device.precompilePipeline(TextRenderer.depthPipeline).isValid()) {
                throw new IllegalStateException(strings[0]);
            }
            // A 1024 by 2048 RGBA8 texture; a same-sized image is written into it and closed
            // straight after the upload by try-with-resources.
            final GpuTexture texture = device.createTexture(strings[14], 5, TextureFormat.RGBA8, 1024, 2048, 1, 1);
            try (class_1011 image = new class_1011(class_1011.class_1012.field_4997, 1024, 2048, true)) {
                device.createCommandEncoder().writeToTexture(texture, image);
            }
            final GpuTextureView textureView = device.createTextureView(texture);
            final class_12137 sampler = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
            final GpuTextureHolder gpuTextureHolder = new GpuTextureHolder(texture, textureView);
            // Registering the holder under atlasId lets the depth-tested render layer find the
            // texture by that identifier.
            class_310.method_1551().method_1531().method_4616(TextRenderer.atlasId, gpuTextureHolder);
            // Pairs the texture view with a linear sampler for the GUI quads submitted by
            // flushQuads.
            TextRenderer.atlasSetup = class_11231.method_70900(textureView, sampler);
            TextRenderer.atlasTexture = texture;
            return true;
        }
        catch (Exception | LinkageError exception) {
            TextRenderer.initFailed = true;
            Crescent.LOG.warn(strings[13], exception);
            return false;
        }
    }

    /**
     * Checks every code point, stepping by Character.charCount so surrogate pairs count once; a
     * single missing glyph sends the whole string to the fallback.
     */
    private static boolean canRender(final SdfFont font, final String text) {
        if (!initialize()) {
            return false;
        }
        if (!font.isReady()) {
            return false;
        }
        int index = 0;
        while (index < text.length()) {
            final int codePoint = text.codePointAt(index);
            if (font.glyph(codePoint) == TextRenderer.emptyGlyph) {
                return false;
            }
            index += Character.charCount(codePoint);
        }
        return true;
    }

    /**
     * Sums kerning between each pair of adjacent code points plus each glyph's advance in
     * font-relative units, then multiplies by size.
     */
    public static float measureWidth(final SdfFont font, final String text, final float size) {
        if (text.isEmpty()) {
            return 0.0f;
        }
        if (!canRender(font, text)) {
            // The fallback treats size 10 as the standard font at scale 1; a string the standard
            // font reports as 30 wide measures 60 at size 20.
            return class_310.method_1551().field_1772.method_1727(text) * size / 10.0f;
        }
        float width = 0.0f;
        int previous = -1;
        int index = 0;
        while (index < text.length()) {
            final int codePoint = text.codePointAt(index);
            if (previous >= 0) {
                width += STBTruetype.stbtt_GetCodepointKernAdvance(font.fontInfo, previous, codePoint) * font.scale;
            }
            width += font.glyph(codePoint).advance();
            previous = codePoint;
            index += Character.charCount(codePoint);
        }
        return width * size;
    }

    /**
     * Must be paired with endBatch; until then drawn quads stay in batches and no element reaches
     * the render state.
     */
    public static void beginBatch() {
        TextRenderer.deferred = true;
    }

    public static void endBatch(final class_332 context) {
        TextRenderer.deferred = false;
        flushQuads(context);
    }

    /**
     * Skips fully transparent colors and empty text; otherwise appends the shadow first, then the
     * main text, and flushes unless a batch is open.
     */
    public static void drawText(final class_332 context, final SdfFont font, final String text, final float x, final float y, final float size, final int color, final boolean shadow) {
        if (color >>> 24 == 0) {
            return;
        }
        if (text.isEmpty()) {
            return;
        }
        if (!canRender(font, text)) {
            drawVanillaText(context, text, x, y, size, color, shadow);
            return;
        }
        final Matrix3x2fStack stack = context.method_51448();
        if (shadow) {
            // At size 10 the offset is 0.8, so the shadow is shifted 0.6 right and 0.8 down; its
            // color keeps 60 percent of the alpha with RGB set to zero, so alpha 255 becomes 153
            // on black.
            final float offset = size * 0.08f;
            appendGlyphQuads(TextRenderer.batches[1], stack, font, text, x + offset * 0.75f, y + offset, size, Math.round((color >>> 24) * 0.6f) << 24, 0.03f, 0.2f);
        }
        appendGlyphQuads(TextRenderer.batches[2], stack, font, text, x, y, size, color, 0.0f, 0.0f);
        if (!TextRenderer.deferred) {
            flushQuads(context);
        }
    }

    /**
     * Unlike drawText, this has no fallback: when the SDF path cannot render, nothing is drawn.
     */
    public static void drawTextGlow(final class_332 context, final SdfFont font, final String text, final float x, final float y, final float size, final int color, final float intensity) {
        if (color >>> 24 == 0 || text.isEmpty() || !canRender(font, text)) {
            return;
        }
        // Glow strength grows with intensity; at intensity 1 it is 0.45, which appendGlyphQuads
        // stores as 450.
        appendGlyphQuads(TextRenderer.batches[0], context.method_51448(), font, text, x, y, size, color, 0.05f, 0.15f + 0.3f * intensity);
        if (!TextRenderer.deferred) {
            flushQuads(context);
        }
    }

    public static void drawTextLayer(final class_4597 consumers, final Matrix4f matrix4f, final SdfFont font, final String text, float x, float y, final float size, final int color, final int glowColor, final float glowIntensity) {
        if (text.isEmpty()) {
            return;
        }
        if (!canRender(font, text)) {
            // Translating to y plus the baseline offset and drawing at minus the offset keeps the
            // baseline fixed while scaling; at size 20 the scale is 2, so the top lands 7 units
            // above y and the baseline stays 7 below it.
            final float scale = size / 10.0f;
            class_310.method_1551().field_1772.method_27522(class_2561.method_43470(text), 0.0f, -TextRenderer.baselineOffset, color, false, new Matrix4f(matrix4f).translate(x, y + TextRenderer.baselineOffset, 0.0f).scale(scale, scale, 1.0f), consumers, class_327.class_6415.field_33993, 0, decodeInt(27645, 6327432885469892678L));
            return;
        }
        final FloatArrayList scratch = TextRenderer.scratch;
        // Quads are laid out untransformed because the consumer applies matrix4f to each vertex as
        // it is written.
        final Matrix3x2f identity = new Matrix3x2f();
        // The glow is appended only when its alpha is non-zero, and before the main text, so the
        // text covers it.
        if (glowColor >>> 24 != 0) {
            appendGlyphQuads(scratch, identity, font, text, x, y, size, glowColor, 0.05f, 0.15f + 0.3f * glowIntensity);
        }
        appendGlyphQuads(scratch, identity, font, text, x, y, size, color, 0.0f, 0.0f);
        final class_4588 consumer = consumers.method_73477(TextRenderer.textLayer);
        final float[] elements = scratch.elements();
        int i = 0;
        final int size2 = scratch.size();
        // Per quad: 4 corner positions, the uv rectangle, packed color, softness and glow strength
        while (i < size2) {
            // The color was stored as raw float bits by appendGlyphQuads, so reading the raw int
            // bits back gives the original ARGB value.
            final int packedColor = Float.floatToRawIntBits(elements[i + 12]);
            final int softness = (int) elements[i + 13];
            final int glowStrength = (int) elements[i + 14];
            // Softness and glow strength, both scaled by 1000, travel as the two integer
            // components of the last vertex element.
            consumer.method_22918(matrix4f, elements[i], elements[i + 1], 0.0f).method_39415(packedColor).method_22913(elements[i + 8], elements[i + 9]).method_22921(softness, glowStrength);
            consumer.method_22918(matrix4f, elements[i + 2], elements[i + 3], 0.0f).method_39415(packedColor).method_22913(elements[i + 8], elements[i + 11]).method_22921(softness, glowStrength);
            consumer.method_22918(matrix4f, elements[i + 4], elements[i + 5], 0.0f).method_39415(packedColor).method_22913(elements[i + 10], elements[i + 11]).method_22921(softness, glowStrength);
            consumer.method_22918(matrix4f, elements[i + 6], elements[i + 7], 0.0f).method_39415(packedColor).method_22913(elements[i + 10], elements[i + 9]).method_22921(softness, glowStrength);
            i += 15;
        }
        // Clearing here keeps the next call from drawing these quads again.
        scratch.clear();
    }

    /**
     * Kerning for each code point is added before its glyph, and the cursor always moves by the
     * advance, so zero-width glyphs such as spaces shift later glyphs without emitting a quad.
     */
    private static void appendGlyphQuads(final FloatArrayList list, final Matrix3x2f matrix3x2f, final SdfFont font, final String text, final float x, final float y, final float size, final int color, final float softness, final float glowStrength) {
        // The ARGB int is stored bit for bit in a float slot so it can share the float list with
        // positions.
        final float colorBits = Float.intBitsToFloat(color);
        // Rounded to thousandths, so softness 0.03 becomes 30 and reaches the vertex data as an
        // integer.
        final float packedSoftness = Math.round(softness * 1000.0f);
        final float packedGlowStrength = Math.round(glowStrength * 1000.0f);
        final float baseline = y + TextRenderer.baselineOffset;
        float cursor = 0.0f;
        int previous = -1;
        int index = 0;
        while (index < text.length()) {
            final int codePoint = text.codePointAt(index);
            index += Character.charCount(codePoint);
            if (previous >= 0) {
                cursor += STBTruetype.stbtt_GetCodepointKernAdvance(font.fontInfo, previous, codePoint) * font.scale;
            }
            previous = codePoint;
            final SdfText.Glyph glyph = font.glyph(codePoint);
            if (glyph.x1() > glyph.x0()) {
                // Glyph offsets are in units of the font size: with size 10, cursor 2.5 and x0
                // 0.1, the left edge is x plus 26.
                final float left = x + (cursor + glyph.x0()) * size;
                final float right = x + (cursor + glyph.x1()) * size;
                final float top = baseline + glyph.y0() * size;
                final float bottom = baseline + glyph.y1() * size;
                // Corners are transformed as they are appended, so the pose in effect at draw time
                // is baked in and a later batched flush does not need the matrix stack.
                appendVertex(list, matrix3x2f, left, top);
                appendVertex(list, matrix3x2f, left, bottom);
                appendVertex(list, matrix3x2f, right, bottom);
                appendVertex(list, matrix3x2f, right, top);
                list.add(glyph.u0());
                list.add(glyph.v0());
                list.add(glyph.u1());
                list.add(glyph.v1());
                list.add(colorBits);
                list.add(packedSoftness);
                list.add(packedGlowStrength);
            }
            cursor += glyph.advance();
        }
    }

    /**
     * Applies the 2D affine transform: the m00, m10 and m20 terms give x, and the m01, m11 and m21
     * terms give y.
     */
    private static void appendVertex(final FloatArrayList list, final Matrix3x2f matrix3x2f, final float x, final float y) {
        list.add(matrix3x2f.m00() * x + matrix3x2f.m10() * y + matrix3x2f.m20());
        list.add(matrix3x2f.m01() * x + matrix3x2f.m11() * y + matrix3x2f.m21());
    }

    /**
     * Combines all three batches into one array in glow, shadow and main order and submits it as a
     * single element together with its screen bounds.
     */
    private static void flushQuads(final class_332 context) {
        int total = 0;
        final FloatArrayList[] batches = TextRenderer.batches;
        for (final FloatArrayList batch : batches) {
            total += batch.size();
        }
        if (total == 0) {
            return;
        }
        final float[] array = new float[total];
        int offset = 0;
        for (final FloatArrayList list : batches) {
            list.getElements(0, array, offset, list.size());
            offset += list.size();
            list.clear();
        }
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        // Only the first 8 floats of each 15-float record are corner coordinates, so the bounds
        // ignore texture, color and effect values.
        for (int quad = 0; quad < total; quad += 15) {
            for (int corner = 0; corner < 8; corner += 2) {
                minX = Math.min(minX, array[quad + corner]);
                maxX = Math.max(maxX, array[quad + corner]);
                minY = Math.min(minY, array[quad + corner + 1]);
                maxY = Math.max(maxY, array[quad + corner + 1]);
            }
        }
        final int left = (int) Math.floor(minX);
        final int top = (int) Math.floor(minY);
        // Bounds are widened outward to whole pixels and kept at least 1 wide and tall, so a
        // degenerate quad still yields a valid rectangle.
        class_8030 bounds = new class_8030(left, top, Math.max(1, (int) Math.ceil(maxX) - left), Math.max(1, (int) Math.ceil(maxY) - top));
        final class_8030 scissor = context.field_44659.method_70863();
        if (scissor != null) {
            bounds = bounds.method_49701(scissor);
        }
        // The intersection with the scissor gives null when they do not overlap; the batches are
        // already cleared, so that text is dropped for this flush.
        if (bounds == null) {
            return;
        }
        context.field_59826.method_70919(new SdfText.Quads(array, TextRenderer.overlayPipeline, TextRenderer.atlasSetup, scissor, bounds));
    }

    /**
     * Uses the same baseline-pivot scaling as the drawTextLayer fallback, so the baseline stays at
     * y plus the offset for any size.
     */
    private static void drawVanillaText(final class_332 context, final String text, final float x, final float y, final float size, final int color, final boolean shadow) {
        final Matrix3x2fStack stack = context.method_51448();
        stack.pushMatrix();
        stack.translate(x, y + TextRenderer.baselineOffset);
        stack.scale(size / 10.0f, size / 10.0f);
        context.method_51433(class_310.method_1551().field_1772, text, 0, (int) (-TextRenderer.baselineOffset), color, shadow);
        stack.popMatrix();
    }

    /**
     * Linear filtering interpolates between texels, which smooth distance-field edges rely on.
     */
    private static class_12137 createSampler() {
        return RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
    }

    /**
     * The index and the low 15 bits of the key pick one of six slots, and the full key unmasks
     * that slot's value; results are cached so each slot is computed once.
     */
    private static int decodeInt(final int index, final long key) {
        final int slot = index ^ (int) (key & 32767L) ^ 15288;
        if (TextRenderer.cache[slot] == null) {
            TextRenderer.cache[slot] = (int) (TextRenderer.keys[slot] ^ key);
        }
        return TextRenderer.cache[slot];
    }
}
