/*
 * Tests how ShieldTracker marks shields broken. A direct break disables a player's shield for
 * DISABLED_TICKS ticks. A break sound at a position is given to the marked hit target, or
 * otherwise to a nearby player whose shield is raised. Each test starts from a fresh world and
 * local player and a reset tracker.
 */
package com.ralrorio.core.shield;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Shield-break flags: the status packet and the break sound mark a shield broken for a cooldown. */
class ShieldBreakTest {
    private class_638 world;

    @BeforeEach
    void join() {
        // The client instance is created once and then reused, so later tests only swap its world
        // and player.
        if (class_310.method_1551() == null) new class_310();
        class_310 client = class_310.method_1551();
        world = new class_638();
        client.field_1687 = world;
        client.field_1724 = new class_746();
        // Clears break state left by the previous test.
        ShieldTracker.reset();
    }

    @Test
    void brokenShieldStaysDisabledForTheCooldown() {
        class_742 player = new class_746();
        RenderFlags.onShieldBreak(player);
        assertTrue(ShieldTracker.isDisabled(player));
        // One tick short of the cooldown: the shield must still count as disabled. The next tick
        // must end it.
        for (int i = 0; i < ShieldTracker.DISABLED_TICKS - 1; i++) {
            ShieldTracker.tick(true);
        }
        assertTrue(ShieldTracker.isDisabled(player));
        ShieldTracker.tick(true);
        assertFalse(ShieldTracker.isDisabled(player));
    }

    @Test
    void breakSoundGoesToTheHitTargetElseTheNearestRaisedShield() {
        class_742 hit = new class_746();
        // The hit player stands at x 10 and the other at x 0.5, both blocking, so each sound below
        // lies near only one of them.
        hit.method_5814(10, 64, 0);
        hit.setBlocking(true);
        class_742 near = new class_746();
        near.method_5814(0.5, 64, 0);
        near.setBlocking(true);
        world.method_53875(hit);
        world.method_53875(near);

        RenderFlags.markPlayer(hit);
        // The sound comes just beside the marked target, so only that player is disabled.
        RenderFlags.onShieldBreakAt(10, 64, 1);
        assertTrue(ShieldTracker.isDisabled(hit));
        assertFalse(ShieldTracker.isDisabled(near));

        // With the sound at the origin, the unmarked blocking player at x 0.5 is the one disabled.
        RenderFlags.onShieldBreakAt(0, 64, 0);
        assertTrue(ShieldTracker.isDisabled(near));
        // A tick with false clears the flag straight away, unlike the counted ticks with true in
        // the other test.
        ShieldTracker.tick(false);
        assertFalse(ShieldTracker.isDisabled(near));
    }
}
