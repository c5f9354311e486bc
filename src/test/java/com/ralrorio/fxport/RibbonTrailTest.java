package com.ralrorio.fxport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrorio.core.cosmetics.content.Trails;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

/** The ribbon trail that RibbonTrailCosmeticMixin keeps in the trail list: added once, known in every colourway. */
class RibbonTrailTest {
    @Test
    void ribbonIsRegisteredOnceAndKnownByItsId() {
        Trails.registerRemote(new ArrayList<>());
        CrescentRibbonTrail.ensureRegistered();
        CrescentRibbonTrail.ensureRegistered();
        assertEquals(1, Trails.all().stream().filter(CrescentRibbonTrail::isRibbon).count());
        assertTrue(CrescentRibbonTrail.isRibbonId("crescent_ribbon@gold"));
        assertFalse(CrescentRibbonTrail.isRibbonId("crescent_ribbons"));
    }
}
