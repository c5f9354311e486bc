package com.ralrorio.core.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_10799;
import net.minecraft.class_12247;
import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_2960;

/**
 * A shared textured render layer: depth-tested but never depth-written,
 * additively blended, no culling.
 */
public final class SkyGlow {

    private SkyGlow() {}

    private static final RenderPipeline PIPELINE;

    private static final class_1921 LAYER;

    static {
        String[] strings = new String[5];
        int next = unpack("", 25, strings, 0);
        unpack("", 13, strings, next);
        PIPELINE = class_10799.method_67887(
                RenderPipeline.builder(class_10799.field_60127)
                        .withLocation(strings[2])
                        .withVertexShader(class_2960.method_60655(strings[4], strings[3]))
                        .withFragmentShader(strings[0])
                        .withDepthWrite(false)
                        .withCull(false)
                        .withBlend(BlendFunction.LIGHTNING)
                        .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
                        .build());
        LAYER = class_1921.method_75940(
                strings[1],
                class_12247.method_75927(PIPELINE).method_75938());
    }

    /**
     * Unmasks the length-prefixed segments of a packed literal into {@code out},
     * starting at {@code start}; the first segment's length is given, each later
     * one is preceded by a char holding its length. Returns the next free index.
     */
    private static int unpack(String packed, int firstLength, String[] out, int start) {
        int[] key = {42, 30, 5, 89, 2, 92, 25};
        int index = start;
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ key[k % 7]);
            }
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    /** The additive, culling-free layer. */
    public static class_1921 layer() {
        return LAYER;
    }
}
