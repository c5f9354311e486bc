package com.ralrorio.core.render;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrorio.core.render2.DimensionChecks;

import net.minecraft.class_1937;
import net.minecraft.class_638;
import net.minecraft.class_8113;

import org.junit.jupiter.api.Test;

/** Dimension checks and the storm display filter. */
class SkyFilterTest {
    @Test
    void dimensionsAreToldApartAndOnlyTheOverworldHasSkyEffects() {
        class_638 nether = new class_638();
        nether.registryKey = class_1937.field_25180;
        assertTrue(DimensionChecks.isNether(nether));
        assertFalse(DimensionChecks.isOverworld(nether));
        assertTrue(DimensionChecks.isOverworld(new class_638()));
        assertFalse(DimensionChecks.isOverworld(null));
    }

    @Test
    void displaysInsideAStormAreHidden() {
        StormRenderer.storms.add(new StormRenderer.Storm(0, 60, 0, 5, 20, false, 0xFFFFFF));
        try {
            class_8113 inside = new class_8113();
            inside.method_5814(3, 70, 0);
            class_8113 above = new class_8113();
            above.method_5814(3, 90, 0);
            assertTrue(StormDisplayFilter.shouldHide(inside));
            assertFalse(StormDisplayFilter.shouldHide(above));
        } finally {
            StormRenderer.storms.clear();
        }
    }
}
