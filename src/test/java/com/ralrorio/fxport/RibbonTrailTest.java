package com.ralrorio.fxport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrorio.core.cosmetics.content.Trails;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

/** The ribbon trail that RibbonTrailCosmeticMixin adds to the trail list, known by its id in every colourway. */
class RibbonTrailTest {
    @Test
    void ribbonIsAddedAndKnownByItsId() {
        Trails.registerRemote(new ArrayList<>());
        CrescentRibbonTrail.ensureRegistered();
        assertEquals(CrescentRibbonTrail.ID, Trails.all().getLast().id());
        assertTrue(CrescentRibbonTrail.isRibbonId("crescent_ribbon@gold"));
        assertFalse(CrescentRibbonTrail.isRibbonId("crescent_ribbons"));
    }
}
