package com.ralrorio.core.duck;

import net.minecraft.class_8030;

/**
 * A GUI layer's record of where its elements lie: an overlap bitmask and a lookup of the first
 * element meeting a rectangle. The mask has one bit per 64 x 64 cell of an 8 x 8 grid that repeats
 * over the screen, so two overlapping rectangles always share a bit.
 */
public interface GuiLayerMask {
    int CELL = 64;

    long crescent$mask();

    Object crescent$hit(class_8030 bounds);

    /** The cells a rectangle touches, as bits; none for an empty rectangle, which overlaps nothing. */
    static long of(class_8030 bounds) {
        if (bounds.method_49621() <= bounds.method_49620() || bounds.method_49619() <= bounds.method_49618()) {
            return 0L;
        }
        int x0 = Math.floorDiv(bounds.method_49620(), CELL);
        int y0 = Math.floorDiv(bounds.method_49618(), CELL);
        int x1 = Math.floorDiv(bounds.method_49621() - 1, CELL);
        int y1 = Math.floorDiv(bounds.method_49619() - 1, CELL);
        long mask = 0L;
        for (int x = x0; x <= Math.min(x1, x0 + 7); x++) {
            for (int y = y0; y <= Math.min(y1, y0 + 7); y++) {
                mask |= 1L << (Math.floorMod(x, 8) * 8 + Math.floorMod(y, 8));
            }
        }
        return mask;
    }
}
