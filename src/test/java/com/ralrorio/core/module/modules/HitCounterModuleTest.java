/*
 * Checks that HitCounterModule builds its labels from the shared HitCounter counts: no label while
 * off, the count while on, and none for an id with no hits.
 */
package com.ralrorio.core.module.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralrorio.core.util.HitCounter;
import java.util.UUID;
import org.junit.jupiter.api.Test;

/** The hit-count label on nametags and in the tab list. */
class HitCounterModuleTest {
    @Test
    void labelShowsTheCountWhileOn() {
        HitCounterModule module = new HitCounterModule();
        UUID id = UUID.randomUUID();
        HitCounter.getCounts().put(id, 3);
        assertNull(module.prefixFor(id), "off");

        module.setEnabled(true);
        assertEquals("3", module.prefixFor(id).getString());
        // The tab-list label is the same count with a leading space.
        assertEquals(" 3", HitCounterModule.tabLabelFor(id).getString());
        assertNull(module.prefixFor(UUID.randomUUID()), "no hits, no label");
        // Clears the shared counts so later tests start empty.
        HitCounter.clear();
    }
}
