/*
 * Builds two render pipelines and two render layers once, at class load, one pair with face
 * culling on and one with it off. The layers are handed to the renderer in this package. The
 * static initializer first recovers four names from stored strings through unmask. It then uses
 * two names as pipeline locations and two as layer names, wrapping each pipeline in a layer built
 * with the value 256. Each layer must be built after its pipeline, because it reads the pipeline
 * field.
 */
package com.ralrorio.core.render3;

import com.ralrorio.crypto.StringDecoder;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_10799;
import net.minecraft.class_12247;
import net.minecraft.class_1921;

final class ChamsPipelines
{
    private static final RenderPipeline unculledPipeline;
    private static final RenderPipeline culledPipeline;
    static final class_1921 unculledLayer;
    static final class_1921 culledLayer;
    
    private ChamsPipelines() {
    }
    
    // Reverses the per-character XOR mask applied to the stored names.
    private static String unmask(final String segment) {
        final char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            // The mask repeats every seven characters, so index 7 uses the same value as index 0;
            // applying the same XOR twice restores the character.
            switch (i % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    static {
        final String[] table = new String[4];
        int n = 0;
        String data = StringDecoder.decode("");
        int length = data.length();
        // Only the first segment's length is fixed here; each later length is the character that
        // follows the previous segment.
        int segmentLength = '#';
        int offset = -1;
        boolean secondPart = false;
        // Names are stored in two strings; each segment is followed by the length of the next one.
        while (true) {
            // Offset starts at -1 and grows before each read, which steps over the length
            // character that sits before every segment after the first.
            offset++;
            table[n++] = unmask(data.substring(offset, offset + segmentLength));
            if ((offset += segmentLength) < length) {
                segmentLength = data.charAt(offset);
                continue;
            }
            // When the first string runs out, the loop restarts on the second string with its own
            // first length; the table has four slots, so both strings together must hold at most
            // four segments.
            if (secondPart) {
                break;
            }
            data = StringDecoder.decode("");
            length = data.length();
            segmentLength = '\u001a';
            offset = -1;
            secondPart = true;
        }
        // Entries 1 and 3 belong to the culled pair and entries 0 and 2 to the unculled pair.
        culledPipeline = class_10799.method_67887(RenderPipeline.builder(new RenderPipeline.Snippet[] { class_10799.field_56860 }).withCull(true).withLocation(table[1]).build());
        culledLayer = class_1921.method_75940(table[3], class_12247.method_75927(ChamsPipelines.culledPipeline).method_75937().method_75929(256).method_75938());
        unculledPipeline = class_10799.method_67887(RenderPipeline.builder(new RenderPipeline.Snippet[] { class_10799.field_56859 }).withCull(false).withLocation(table[0]).build());
        unculledLayer = class_1921.method_75940(table[2], class_12247.method_75927(ChamsPipelines.unculledPipeline).method_75937().method_75929(256).method_75938());
    }
}
