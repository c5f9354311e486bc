/*
 * Tests ServerUtil's featured servers, which are read from the crescent.featured system property,
 * and the list lookups around them.
 */
package com.ralrorio.core.social;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_641;
import net.minecraft.class_642;

import org.junit.jupiter.api.Test;

/** The featured servers the server-list hooks pin at the top, and the moves they lock. */
class FeaturedServersTest {
    @Test
    void featuredServersComeFromTheSettingAndLeadTheList() {
        // Of four comma-separated entries, "broken" has no '=' and "=nameless" has no name, so
        // only Hub and Arena should be parsed.
        System.setProperty("crescent.featured", "Hub=hub.example.net, broken,=nameless,Arena=arena.example.net");
        List<class_642> featured;
        try {
            featured = ServerUtil.listServers();
        } finally {
            // Cleared in the finally block so later calls, and other tests, see no setting; the
            // next listServers call must then be empty.
            System.clearProperty("crescent.featured");
        }
        assertEquals(2, featured.size());
        assertTrue(featured.stream().allMatch(ServerUtil::isPinned));
        assertTrue(ServerUtil.listServers().isEmpty());

        class_641 list = new class_641();
        featured.forEach(list::add);
        class_642 own = new class_642("Own", "own.example.net", class_642.class_8678.field_45611);
        list.add(own);
        assertFalse(ServerUtil.isPinned(own));
        // The list holds two featured entries and one own entry, and countServers reports 2 for
        // it.
        assertEquals(2, ServerUtil.countServers(list));
        // The featured entries come first, so the own server sits at index 2; a server not in the
        // list gives -1.
        assertEquals(2, ServerUtil.indexOfServer(list, own));
        assertEquals(-1, ServerUtil.indexOfServer(list, new class_642("Other", "x", class_642.class_8678.field_45611)));
    }
}
