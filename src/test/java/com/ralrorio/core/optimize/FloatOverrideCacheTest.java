package com.ralrorio.core.optimize;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Client crystals: the age a ghost crystal had is handed once to the server's crystal of the same id. */
class FloatOverrideCacheTest {
    @Test
    void theGhostAgeIsHandedOnceThenTheRealValueStands() {
        FloatOverrideCache.putOverride(12, 7.5F);
        assertEquals(7.5F, FloatOverrideCache.applyPending(12, 1.0F));
        assertEquals(1.0F, FloatOverrideCache.applyPending(12, 1.0F));
    }
}
