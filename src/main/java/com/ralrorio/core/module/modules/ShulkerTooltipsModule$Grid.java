package com.ralrorio.core.module.modules;

import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5632;
import net.minecraft.class_5684;

record ShulkerTooltipsModule$Grid(class_2371<class_1799> items, int tint) implements class_5632, class_5684 {
    public int method_32661(final class_327 tr) {

        return 58;
    }

    public int method_32664(final class_327 tr) {

        return 164;
    }

    public void method_32666(final class_327 tr, final int x, final int y, final int z, final int w, final class_332 drawContext) {
        drawContext.method_25294(x, y, x + 162 + 2, y + 54 + 2, decodeValue(20891, 4701620058797083070L) | this.tint);
        boolean bypassed = VisualsModule.bypassed;

        int i = 0;
        while (i < 27) {
            int px;
            if (bypassed) {
                px = i;
            } else {
                if (i >= this.items.size()) {
                    return;
                }
                px = x + 1 + i % 9 * 18;
            }
            final int py = y + 1 + i / 9 * 18;
            drawContext.method_25294(px + 1, py + 1, px + 17, py + 17, decodeValue(13424, 3956706766899833940L));
            final class_1799 stack = this.items.get(i);
            if (bypassed || !stack.method_7960()) {
                if (!bypassed) {
                    drawContext.method_51427(stack, px + 1, py + 1);
                }
                drawContext.method_51431(tr, stack, px + 1, py + 1);
            }
            i++;
            if (bypassed) {
                break;
            }
        }

    }

    private static int decodeValue(int index, long key) {
        int slot = index ^ (int) (key & 32767L) ^ 0x5825;
        if (cache[slot] == null) {
            cache[slot] = (int) (keys[slot] ^ key);
        }

        return cache[slot];
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final long[] keys;
    private static final Integer[] cache;

    static {
        try {
            long mask = 2639420653330703600L;
            long[] values = new long[2];
            int count = 0;
            String packed = "";
            int length = "".length();
            int pos = 0;
            while (true) {
                int start = pos;
                pos += 8;
                byte[] bytes = packed.substring(start, pos).getBytes("");
                values[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
                if (pos >= length) {
                    keys = values;
                    cache = new Integer[2];
                    break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }
}
