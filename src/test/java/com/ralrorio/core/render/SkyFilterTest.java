/*
 * Checks DimensionChecks against test worlds: one whose registryKey is set to
 * class_1937.field_25180 counts as Nether and not Overworld, while a freshly built world counts as
 * Overworld and a null world does not.
 */
package com.ralrorio.core.render;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrorio.core.render2.DimensionChecks;

import net.minecraft.class_1937;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

/** Dimension checks. */
class SkyFilterTest {
    @Test
    void dimensionsAreToldApartAndOnlyTheOverworldHasSkyEffects() {
        class_638 nether = new class_638();
        // Only this key differs from the default world below, so it alone must flip both checks.
        nether.registryKey = class_1937.field_25180;
        assertTrue(DimensionChecks.isNether(nether));
        assertFalse(DimensionChecks.isOverworld(nether));
        assertTrue(DimensionChecks.isOverworld(new class_638()));
        assertFalse(DimensionChecks.isOverworld(null));
    }
}
