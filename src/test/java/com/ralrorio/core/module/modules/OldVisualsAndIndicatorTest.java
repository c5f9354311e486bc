/*
 * Checks the static queries the old-visuals and attack-indicator hooks make: they return the given
 * values while the module or its setting is off, and changed ones once turned on.
 */
package com.ralrorio.core.module.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrorio.core.module.setting.BooleanSetting;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** What the old-visuals and attack-indicator mixins read from their modules. */
class OldVisualsAndIndicatorTest {
    @Test
    void oldLightingFlashesAndWhitensTheSkyOnlyWhenOn() {
        OldVisualsModule module = new OldVisualsModule();
        Vector3f tint = new Vector3f(0.2F, 0.3F, 0.9F);
        // With the module off, the given factor 0.4 comes back unchanged.
        assertEquals(0.4F, OldVisualsModule.oldSkyFactor(null, true, 0.4F));
        assertFalse(OldVisualsModule.isOldHurtCam(), "module off");
        module.setEnabled(true);
        assertTrue(OldVisualsModule.isOldHurtCam() && OldVisualsModule.isOldWalk());
        // Returning the same vector object tells the caller the colour is left as it was.
        assertSame(tint, OldVisualsModule.oldSkyColor(null, tint), "old lighting off by default");
        ((BooleanSetting) module.getSettings().stream().filter(s -> s.getName().equals("Old Lighting")).findFirst().orElseThrow()).setValue(true);
        // With Old Lighting on, a true flag raises the factor to 1, while false leaves 0.4 as
        // given.
        assertEquals(1.0F, OldVisualsModule.oldSkyFactor(null, true, 0.4F));
        assertEquals(0.4F, OldVisualsModule.oldSkyFactor(null, false, 0.4F));
        // The sky tint is replaced with white.
        assertEquals(new Vector3f(1F, 1F, 1F), OldVisualsModule.oldSkyColor(null, tint));
    }

    @Test
    void attackIndicatorMovesBySpriteHeights() {
        CombatSounds module = new CombatSounds();
        // Off before the module is enabled and the setting turned on.
        assertFalse(CombatSounds.isIndicatorShiftEnabled());
        module.setEnabled(true);
        ((BooleanSetting) module.getSettings().stream().filter(s -> s.getName().equals("Move Attack Indicator")).findFirst().orElseThrow()).setValue(true);
        assertTrue(CombatSounds.isIndicatorShiftEnabled());
        // Here the result is the sum of the two arguments: 8 + 16 = 24.
        assertEquals(24, CombatSounds.shiftIndicator(8, 16));
    }
}
