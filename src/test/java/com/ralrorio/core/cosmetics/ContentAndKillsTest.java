/*
 * Feeds a served content snapshot into the cosmetics registries and reads trails, kill effects and
 * emotes back by id. It then checks kill attribution, where damage records pair entity ids. A
 * death counts for the local player only after a record pairs the dying player with the local
 * player's id.
 */
package com.ralrorio.core.cosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.ralrorio.core.cosmetics.backend.CosmeticsSnapshot;
import com.ralrorio.core.cosmetics.content.Emotes;
import com.ralrorio.core.cosmetics.content.Trails;
import com.ralrorio.core.cosmetics.renderer.EffectList;
import com.ralrorio.core.cosmetics.renderer.KillEffects;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;
import org.junit.jupiter.api.Test;

/** Served content fills trails, effects and emotes; kill effects blame the right attacker. */
class ContentAndKillsTest {
    @Test
    void servedContentFillsTheRegistries() {
        // Rebuild starts from empty registries before the served JSON is applied.
        CosmeticsSnapshot.rebuild();
        CosmeticsSnapshot.apply(JsonParser.parseString("""
                {"trails":[{"id":"comet","label":"Comet","argb":-1,"width":2,"length":20,"style":"Comet",
                  "ways":[{"id":"red","label":"Red","inner":16711680,"outer":0}],"origin":"FEET"}],
                 "killEffect":[{"id":"burst","label":"Burst","accent":-1,"ways":[],"color":-1,"flags":0}],
                 "emotes":[{"id":"wave","label":"Wave"}]}""").getAsJsonObject());

        assertTrue(CosmeticsSnapshot.isLoaded());
        // The red way's inner value 16711680 is 0xFF0000; the expected value adds an opaque alpha
        // byte, and the id joins design and way with #.
        assertEquals(0xFFFF0000, Trails.byId("comet#red").argb());
        assertEquals(Trails.Style.Comet, Trails.design("comet").style());
        // burst has no ways, yet burst#any still resolves to its design.
        assertEquals("Burst", EffectList.of("killEffect").design("burst#any").label());
        assertEquals("Wave", Emotes.all().iterator().next().label());
    }

    @Test
    void theLastNamedAttackerGetsTheKill() {
        // A client is created only when none exists, as earlier tests in the run may have made
        // one.
        if (class_310.method_1551() == null) new class_310();
        class_310 mc = class_310.method_1551();
        mc.field_1687 = new class_638();
        mc.field_1724 = new class_746();
        // Entity ids are 1 for the local player, 2 for victim and 3 for other; the damage calls
        // refer to players by these numbers.
        mc.field_1724.method_5838(1);
        class_742 victim = new class_742(mc.field_1687, null);
        victim.method_5838(2);
        class_742 other = new class_742(mc.field_1687, null);
        other.method_5838(3);
        // Both players are added to the world so the kill code can look them up by id.
        mc.field_1687.method_53875(victim);
        mc.field_1687.method_53875(other);

        KillEffects.onDamage(2, 3);
        // The pair 2 and 3 does not involve id 1, so the victim's death is not the local player's
        // kill.
        assertFalse(KillEffects.onDeath(victim));
        KillEffects.onDamage(3, 1);
        // After a record pairing 3 with the local player's id 1, the local player is blamed for
        // other.
        assertTrue(KillEffects.localPlayerBlamed(other));
        assertTrue(KillEffects.onDeath(other));
    }
}
