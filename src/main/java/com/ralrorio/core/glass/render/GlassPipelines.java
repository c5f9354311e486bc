/*
 * Builds two RenderPipelines at class load, each named by an entry of shaderNames. glassPipeline
 * blends translucently with two uniforms and three samplers. panelPipeline draws without blending,
 * with one uniform and one sampler. Neither tests or writes depth or culls faces.
 */
package com.ralrorio.core.glass.render;

import com.ralrorio.crypto.StringDecoder;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_10789;
import net.minecraft.class_290;
import net.minecraft.class_2960;

final class GlassPipelines {
    private static final String[] shaderNames;
    static final RenderPipeline glassPipeline;
    static final RenderPipeline panelPipeline;

    private GlassPipelines() {
    }

    /**
     * Pairs the shared shaderNames[10] entry with the given path for every shader and pipeline
     * location.
     */
    private static class_2960 location(String path) {
        return class_2960.method_60655(shaderNames[10], path);
    }

    static {
        // Length-prefixed parts of two encoded sources; the decoded values are not used further.
        String[] decoded = new String[14];
        // The first part is 17 characters long. After each part, the character that follows it
        // gives the next part's length, and the pre-increment of offset skips that length
        // character.
        int count = 0;
        String source = StringDecoder.decode("");
        int partLength = 17;
        int offset = -1;
        boolean secondSource = false;

        while (true) {
            offset++;
            // substring throws if a part runs past the end of its source. More than 14 parts would
            // overflow the decoded array.
            String part = source.substring(offset, offset + partLength);
            char[] chars = part.toCharArray();

            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 71;
                        break;
                    case 2:
                        key = 100;
                        break;
                    case 3:
                        key = 68;
                        break;
                    case 4:
                        key = 87;
                        break;
                    case 5:
                        key = 121;
                        break;
                    default:
                        key = 3;
                }

                chars[index] = (char) (chars[index] ^ key);
            }

            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < source.length()) {
                partLength = source.charAt(offset);
                continue;
            }

            if (secondSource) {
                break;
            }

            // After the first source is used up, the loop restarts once on a second source whose
            // first part is 10 characters long. It then stops.
            source = StringDecoder.decode("");
            partLength = 10;
            offset = -1;
            secondSource = true;
        }

        // shaderNames must be filled before the builders below, because location() reads entry 10.
        // Each of the 14 entries is used exactly once across the two pipelines.
        shaderNames = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
        RenderPipeline.Builder builder = RenderPipeline.builder();
        String[] names = shaderNames;
        glassPipeline = builder.withLocation(location(names[8])).withVertexShader(location(names[9])).withFragmentShader(location(names[12])).withVertexFormat(class_290.field_20888, VertexFormat.class_5596.field_27382).withUniform(names[0], class_10789.field_60031).withUniform(names[11], class_10789.field_60031).withSampler(names[5]).withSampler(names[3]).withSampler(names[13]).withBlend(BlendFunction.TRANSLUCENT).withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST).withDepthWrite(false).withCull(false).build();
        panelPipeline = RenderPipeline.builder().withLocation(location(names[7])).withVertexShader(location(names[2])).withFragmentShader(location(names[1])).withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379).withUniform(names[6], class_10789.field_60031).withSampler(names[4]).withoutBlend().withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST).withDepthWrite(false).withCull(false).build();
    }
}
