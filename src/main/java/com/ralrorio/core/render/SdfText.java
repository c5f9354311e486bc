package com.ralrorio.core.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

/** The pieces of SDF text: glyph metrics and the GUI element that draws a batch of glyph quads. */
public final class SdfText {
    private SdfText() {
    }

    /**
     * One glyph at size 1: its quad relative to the pen on the baseline ({@code x0, y0} top left,
     * {@code x1, y1} bottom right), its rectangle in the atlas and how far it moves the pen.
     */
    public record Glyph(float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1, float advance) {
    }

    /**
     * Glyph quads drawn as one GUI element; 15 floats a quad: 4 corners (x, y) in screen space,
     * u0, v0, u1, v1, the color's bits, softness and glow strength (both times 1000).
     */
    public record Quads(float[] data, RenderPipeline pipeline, class_11231 textureSetup, class_8030 scissor, class_8030 bounds) implements class_11244 {

        public RenderPipeline comp_4055() {
            return this.pipeline;
        }

        public class_11231 comp_4056() {
            return this.textureSetup;
        }

        public class_8030 comp_4069() {
            return this.scissor;
        }

        @Override
        public class_8030 comp_4274() {
            return this.bounds;
        }

        public void method_70917(class_4588 consumer) {
            float[] d = this.data;
            for (int i = 0; i + 15 <= d.length; i += 15) {
                int color = Float.floatToRawIntBits(d[i + 12]);
                int softness = (int) d[i + 13];
                int glow = (int) d[i + 14];
                consumer.method_22912(d[i], d[i + 1], 0.0f).method_39415(color).method_22913(d[i + 8], d[i + 9]).method_22921(softness, glow);
                consumer.method_22912(d[i + 2], d[i + 3], 0.0f).method_39415(color).method_22913(d[i + 8], d[i + 11]).method_22921(softness, glow);
                consumer.method_22912(d[i + 4], d[i + 5], 0.0f).method_39415(color).method_22913(d[i + 10], d[i + 11]).method_22921(softness, glow);
                consumer.method_22912(d[i + 6], d[i + 7], 0.0f).method_39415(color).method_22913(d[i + 10], d[i + 9]).method_22921(softness, glow);
            }
        }
    }
}
