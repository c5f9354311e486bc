/*
 * Draws a fading, pill-shaped toast centred near the bottom of the screen. show and restart stamp
 * startMillis from the Smoothing clock, and renderToast, called each frame, derives the fade from
 * elapsed time before drawing a box, outline, dot and label. Colours and timings come from two
 * numeric tables that the static initializer fills and decodeInt and decodeLong read through lazy
 * caches. Drawing depends only on startMillis being non-negative, and only restart reads visible.
 */
package com.ralrorio.core.gui;

import com.ralrorio.clickgui.render.Easing;
import com.ralrorio.strings.StringDecoder;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

public final class ToastOverlay {
    private static final long displayMillis;
    private static final long holdMillis;
    private static final String label;
    private static final int borderWidth;
    private static final int margin;
    private static long startMillis;
    private static boolean visible;
    private static final String[] labels;
    private static final long[] intTable;
    private static final Integer[] intCache;
    private static final long[] longTable;
    private static final Long[] longCache;

    static {
        try {
            // Chunked strings: the first chunk is 13 chars long, each later one is prefixed by its length.
            String[] chunks = new String[2];
            int chunkCount = 0;
            String packed = StringDecoder.decode("");
            int packedLength = packed.length();
            char chunkLength = '\r';
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int key;
                    // Chars are XORed with a key that cycles every seven positions, so index 8
                    // gives 8 % 7 = 1, key 108.
                    switch (index % 7) {
                        case 0:
                            key = 101;
                            break;
                        case 1:
                            key = 108;
                            break;
                        case 2:
                            key = 25;
                            break;
                        case 3:
                            key = 124;
                            break;
                        case 4:
                            key = 106;
                            break;
                        case 5:
                            key = 28;
                            break;
                        default:
                            key = 107;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ key);
                }
                chunks[chunkCount++] = new String(chars).intern();
                if ((offset += chunkLength) >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(offset);
            }

            // labels[0] only sizes the toast's width, while labels[1], also held as label, is the
            // drawn text.
            labels = new String[]{StringDecoder.decode(""), StringDecoder.decode("")};
            label = labels[1];

            // Each table is read as big-endian 8-byte blocks from two encoded sources in turn.
            long intKey = 4406603285769453085L;
            long[] ints = new long[6];
            int intCount = 0;
            String source = StringDecoder.decode("");
            int sourceLength = source.length();
            int position = 0;
            boolean lastSource = false;
            while (true) {
                // Each pass turns eight chars into bytes and folds them big-endian. Each source
                // must hold a multiple of eight chars or substring throws. When the first source
                // ends, the loop switches once to a second one, and the two together must fill at
                // most six blocks.
                byte[] bytes = source.substring(position, position + 8).getBytes(StringDecoder.decode(""));
                position += 8;
                long value = 0L;
                for (int b = 0; b < 8; b++) {
                    // Masking with 0xffL stops sign extension, so a byte of -1 adds 0xff. The two
                    // bytes 0x01, 0x02 fold to 0x0102.
                    value = value << 8 | bytes[b] & 0xffL;
                }
                ints[intCount++] = value ^ intKey;
                if (position >= sourceLength) {
                    if (lastSource) {
                        break;
                    }
                    source = StringDecoder.decode("");
                    sourceLength = source.length();
                    position = 0;
                    lastSource = true;
                }
            }
            intTable = ints;
            intCache = new Integer[6];
            margin = decodeInt(23943, 6251950776887449835L);
            borderWidth = decodeInt(25638, 8807141854911799627L);

            long longKey = 2519440224030505699L;
            long[] longs = new long[6];
            int longCount = 0;
            source = StringDecoder.decode("");
            sourceLength = source.length();
            position = 0;
            lastSource = false;
            while (true) {
                byte[] bytes = source.substring(position, position + 8).getBytes(StringDecoder.decode(""));
                position += 8;
                long value = 0L;
                for (int b = 0; b < 8; b++) {
                    value = value << 8 | bytes[b] & 0xffL;
                }
                longs[longCount++] = value ^ longKey;
                if (position >= sourceLength) {
                    if (lastSource) {
                        break;
                    }
                    source = StringDecoder.decode("");
                    sourceLength = source.length();
                    position = 0;
                    lastSource = true;
                }
            }
            longTable = longs;
            longCache = new Long[6];
            holdMillis = decodeLong(11443, 2954812108656296692L);
            displayMillis = decodeLong(26267, 4226877828774791390L);
            startMillis = decodeLong(16164, 1954745914281152864L);
        } catch (Throwable thrown) {
            // Any failure is rethrown unchanged. A non-Error failure then surfaces as
            // ExceptionInInitializerError, and later uses of the class fail.
            throw sneakyThrow(thrown);
        }
    }

    private ToastOverlay() {
    }

    public static void show() {
        visible = true;
        startMillis = Smoothing.millis();
    }

    public static void restart() {
        UiSounds.playSound(UiSounds.errorSound, 0.5f);
        // A visible toast is only flagged hidden here, which leaves startMillis, and so any
        // drawing in progress, untouched. Otherwise the clock restarts.
        if (visible) {
            visible = false;
        } else {
            startMillis = Smoothing.millis();
        }
    }

    public static void renderToast(class_332 context) {
        long elapsed;
        if (startMillis < 0L) return;
        elapsed = Smoothing.millis() - startMillis;
        // Once elapsed passes the lifetime held in the table, startMillis is replaced by another
        // table value and nothing is drawn this frame.
        if (elapsed > decodeLong(26250, 1482418116712859850L)) {
            startMillis = decodeLong(14338, 7974190177045141060L);
            return;
        }
        // Both ramps span 200 ms. At elapsed 100, fadeIn is 0.5, and 50 ms before the table's end
        // time, fadeOut is 0.25. alpha takes the smaller of the two.
        float fadeIn = Math.min(1f, elapsed / 200f);
        float fadeOut = Math.min(1f, (decodeLong(2193, 4653848241246660304L) - elapsed) / 200f);
        float alpha = Math.min(fadeIn, fadeOut);
        if (alpha <= 0.01f) return;

        class_327 font = class_310.method_1551().field_1772;
        int a = Math.round(alpha * 255f);
        // The width reserves 25 px before the text and 9 px after it, so 60 px of text gives 94.
        int ghW = 25 + font.method_1727(labels[0]) + 9;
        int ghH = 24;
        int cx = (context.method_51421() - ghW) / 2;
        // The box sits 80 px above the bottom and slides up as it fades in: at fadeIn 0 it is 5 px
        // lower, and at fadeIn 1 it is at the base position.
        int cy = context.method_51443() - 80 + Math.round((1f - Easing.easeOutCubic(fadeIn)) * 5f);

        // Radius 12 is half the 24 px height, so both ends are fully round.
        Round.rect(context, cx, cy, ghW, ghH, 12, Theme.alpha(decodeInt(18144, 684484781248938895L), a));
        Round.outline(context, cx, cy, ghW, ghH, 12,
                Theme.alpha(decodeInt(17734, 7140695746422243373L), Math.round(alpha * 41f)));
        Round.circle(context, cx + 10 + 3, cy + ghH / 2, 6, Theme.alpha(decodeInt(11092, 3665993470980484670L), a));

        if (alpha > 0.05f) {
            // Text starts 25 px in, matching the width reserved in ghW, and (24 - 8) / 2 = 8
            // centres an 8 px line.
            int txX = cx + 10 + 6 + 9;
            context.method_51433(font, labels[1], txX, cy + (ghH - 8) / 2,
                    Theme.alpha(decodeInt(7149, 5054703053499457155L), a), false);
        }
    }

    private static int decodeInt(int id, long key) {
        // The slot is the id XORed with the key's low 15 bits and a constant, and it must land in
        // 0..5. The first read XORs the table entry with the same key and caches the result.
        int index = id ^ (int) (key & 0x7fffL) ^ 0x456f;
        if (intCache[index] == null) {
            intCache[index] = (int) (intTable[index] ^ key);
        }
        return intCache[index];
    }

    private static long decodeLong(int id, long key) {
        // The slot is masked to 15 bits. Caching is per slot only, so a later call reaching the
        // same slot with another key gets the cached value.
        int index = (id ^ (int) key ^ 0x6e44) & 0x7fff;
        if (longCache[index] == null) {
            longCache[index] = longTable[index] ^ key;
        }
        return longCache[index];
    }

    /** Rethrows any throwable unchanged, checked or not. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged without a throws declaration.
        // The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
