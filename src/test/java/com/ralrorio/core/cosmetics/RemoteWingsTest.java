/*
 * Checks wing lookup for another player. The sync stores a design#way string per uuid, and find
 * resolves it to the registered design. Hiding others makes every lookup return null. Show-others
 * is restored after each test because it is static.
 */
package com.ralrorio.core.cosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.cosmetics.content.WingRegistry;
import com.ralrorio.core.cosmetics.content.Wings;
import com.ralrorio.core.cosmetics.renderer.wings.WingCosmetics;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.class_310;
import net.minecraft.class_746;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Another player's wings, as the sync stores them, replace that player's elytra (ElytraFeatureRendererMixin). */
class RemoteWingsTest {
    @AfterEach
    void showOthersAgain() {
        Cosmetics.setShowOthers(true);
    }

    @Test
    void remoteWingsAreFoundUntilOthersAreHidden() {
        if (class_310.method_1551() == null) new class_310();
        // A local player is set before the lookups run.
        class_310.method_1551().field_1724 = new class_746();
        Wings.Wing angel = new Wings.Wing("angel", "Angel", "angel.json", List.of(), Map.of());
        WingRegistry.replaceAll(List.of(angel));
        UUID other = UUID.randomUUID();
        // The gold way plays no part in the lookup; only the design id before # must be
        // registered.
        Cosmetics.setRemoteWings(other, "angel#gold");

        assertEquals(angel, WingCosmetics.find(other));
        assertNull(WingCosmetics.find(UUID.randomUUID()));
        Cosmetics.setShowOthers(false);
        assertNull(WingCosmetics.find(other));
    }
}
