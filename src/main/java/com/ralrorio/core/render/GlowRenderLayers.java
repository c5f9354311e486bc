/*
 * Builds, once at class load, a translucent render pipeline with face culling and depth writes
 * turned off, plus a render type wrapping it, and hands that render type out through a single
 * getter. The static initializer first unpacks two names from one encoded string. It uses names[1]
 * as the pipeline location and names[0] as the render type name, so the unpacking must finish
 * before either object is built.
 */
package com.ralrorio.core.render;

import com.ralrorio.crypto.StringDecoder;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_10799;
import net.minecraft.class_12247;
import net.minecraft.class_1921;
import net.minecraft.class_290;

/**
 * Translucent pipeline without face culling or depth writes, and the render
 * type built on it.
 */
public final class GlowRenderLayers {

    private static final RenderPipeline glowPipeline;

    private static final class_1921 glowRenderType;

    static {
        // Both names are packed into one encoded string as length-prefixed chunks.
        String[] names = new String[2];
        // The first chunk is 17 chars long, and after each chunk a single char holds the length of
        // the next one. Starting the offset at -1 and incrementing it at the top of the loop puts
        // the first chunk at index 0. On later passes the same increment steps past the length
        // char: for example, the first chunk is 0–16, the length char is at 17 and the next chunk
        // starts at 18.
        int count = 0;
        String packed = StringDecoder.decode("");
        int length = packed.length();
        int chunkLength = 17;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // Each char is XORed with a key chosen by its position modulo 7, so the key
                // pattern restarts every seven chars within a chunk.
                switch (i % 7) {
                    case 0:
                        key = 11;
                        break;
                    case 1:
                        key = 66;
                        break;
                    case 2:
                        key = 18;
                        break;
                    case 3:
                        key = 86;
                        break;
                    case 4:
                        key = 2;
                        break;
                    case 5:
                        key = 2;
                        break;
                    default:
                        key = 58;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            names[count++] = new String(chars).intern();
            // The loop stops once the offset reaches the end. Because names has two slots, the
            // string must hold exactly two chunks.
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }

        glowPipeline = class_10799.method_67887(
                RenderPipeline.builder(class_10799.field_56860)
                        .withLocation(names[1])
                        .withCull(false)
                        .withDepthWrite(false)
                        .withBlend(BlendFunction.TRANSLUCENT)
                        .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
                        .build());

        // The pipeline must already exist here, since the render type is built from it.
        glowRenderType =
                class_1921.method_75940(names[0],
                        class_12247.method_75927(glowPipeline).method_75938());
    }

    private GlowRenderLayers() {
    }

    public static class_1921 getGlowRenderType() {
        return glowRenderType;
    }
}
