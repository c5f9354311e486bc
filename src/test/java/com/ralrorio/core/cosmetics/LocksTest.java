/*
 * Checks the lock rules: a category sold in the shop keeps its items locked until owned, and
 * grant-only ids listed per category stay locked while the rest of that category is free. The
 * shared static state is reset after each test.
 */
package com.ralrorio.core.cosmetics;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Shop-sold and grant-only items stay locked until owned. */
class LocksTest {
    @AfterEach
    void clear() {
        Cosmetics.setLocked(Map.of());
        Cosmetics.clearOwnership();
        Cosmetics.setShop(0, Set.of(), false, Set.of(), Map.of(), Map.of());
    }

    @Test
    void soldItemsAreLockedUntilOwned() {
        // Only trail is listed as sold, so wings stay unlocked.
        Cosmetics.setShop(0, Set.of(), false, Set.of("trail"), Map.of(), Map.of("common", 100));
        assertTrue(Cosmetics.locked("trail", "comet"));
        // Ownership keys take the form category:id.
        Cosmetics.setOwned(Set.of("trail:comet"));
        assertFalse(Cosmetics.locked("trail", "comet"));
        assertFalse(Cosmetics.locked("wings", "angel"));
    }

    @Test
    void grantOnlyItemsAreLockedWithoutTheGrant() {
        Cosmetics.setLocked(Map.of("emote", Set.of("staffwave")));
        assertTrue(Cosmetics.locked("emote", "staffwave"));
        assertFalse(Cosmetics.locked("emote", "wave"));
    }
}
