package com.ralrorio.core.duck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import net.minecraft.class_8030;

import org.junit.jupiter.api.Test;

/** The GUI layer overlap mask: overlapping rectangles always share a bit, far apart ones may not. */
class GuiLayerMaskTest {
    @Test
    void overlappingRectanglesShareABit() {
        long a = GuiLayerMask.of(new class_8030(10, 10, 100, 20));
        long b = GuiLayerMask.of(new class_8030(100, 25, 5, 5));
        assertNotEquals(0L, a & b);
        assertEquals(0L, a & GuiLayerMask.of(new class_8030(200, 200, 10, 10)));
        assertEquals(0L, GuiLayerMask.of(new class_8030(5, 5, 0, 0)));
    }
}
