/*
 * A node in a tree of wing parts: a named part with pivot and offset vectors, its own faces and
 * its child parts. The constructor classifies the part from its lowercased name. It sets side to
 * 1, -1 or 0 from keyword matches. It sets mirrored when the name ends with the second keyword.
 * The keywords are filled by the static initializer, which runs before any constructor.
 */
package com.ralrorio.core.cosmetics.renderer.wings;

import com.ralrorio.core.module.Module;
import com.ralrorio.crypto.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joml.Vector3f;

final class WingPart {
    final String name;
    final Vector3f pivot;
    final Vector3f offset;
    final List<WingModel.Face> faces = new ArrayList<>();
    final List<WingPart> children;
    final int side;
    final boolean mirrored;

    WingPart(String name, Vector3f pivot, Vector3f offset) {
        // The shared flag is read once. When it is set, the -1 side is never chosen, and
        // Module.flowFlag is toggled at the end.
        boolean flag = WingModel.flowFlag;
        children = new ArrayList<>();
        this.name = name;
        this.pivot = pivot;
        this.offset = offset;
        // Locale.ROOT keeps keyword matching the same whatever the system default locale is.
        String lower = name.toLowerCase(Locale.ROOT);
        // 1 when the name contains the first keyword, -1 when it contains the third, else 0
        int sideValue;
        if (flag) {
            sideValue = lower.contains(keywords[0]) ? 1 : 0;
        } else if (lower.contains(keywords[0])) {
            sideValue = 1;
        } else {
            sideValue = lower.contains(keywords[2]) ? -1 : 0;
        }
        side = sideValue;
        // This suffix test is independent of side, so one name can match a side keyword and the
        // mirror suffix together.
        mirrored = lower.endsWith(keywords[1]);
        if (flag) {
            Module.flowFlag = !Module.flowFlag;
        }
    }

    static {
        // Length-prefixed chunks, each XOR-masked with a 7-step cycle; the results are not used.
        String[] decoded = new String[3];
        int count = 0;
        String packed = StringDecoder.decode("");
        int packedLength = packed.length();
        // The first chunk is 5 chars long. Each later chunk's length is the char just after the
        // previous chunk. The index++ at the top of the loop then steps past that length char.
        char chunkLength = 5;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            // Interning makes equal results share one String instance.
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        String[] keywords1 = new String[]{
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        };
        keywords = keywords1;
    }
    /**
     * Index 0 marks side 1, index 1 is the mirror suffix, and index 2 marks side -1.
     */
    private static final String[] keywords;
}
