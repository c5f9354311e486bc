/*
 * On an explosion, runs ExplosionCalculator at a fixed power around the position and stores each
 * affected block position with an expiry tick ten ticks ahead. isHeld answers true for a position
 * still inside its hold whose new state is not air. The held map belongs to one client world, and
 * seeing a different world empties it.
 */
package com.ralrorio.core.prediction;

import com.ralrorio.core.optimize.ExplosionCalculator;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Clears the blocks an explosion breaks as soon as the client hears it, and holds back block
 * updates that would put those blocks back until the server's own updates have had time to land.
 */
public final class ExplosionPredictor {
    private static final float POWER = 6.0F;
    private static final long HOLD_TICKS = 10L;
    private static final Map<class_2338, Long> HELD = new HashMap<>();
    private static class_638 heldWorld;

    private ExplosionPredictor() {
    }

    public static void onExplosion(class_243 pos) {
        class_638 world = class_310.method_1551().field_1687;
        if (world == null || !InteractionPredictor.isEnabled()) {
            return;
        }
        // Positions from another world mean nothing here, so a world change starts the map over.
        if (world != heldWorld) {
            HELD.clear();
            heldWorld = world;
        }
        long now = world.method_8510();
        // Expired entries go first so the map only grows with live holds; an entry until 110
        // survives tick 110 and goes at 111.
        HELD.values().removeIf(t -> now > t);
        long until = now + HOLD_TICKS;
        new ExplosionCalculator(world, pos, POWER, class_2338.method_49637(pos.field_1352, pos.field_1351, pos.field_1350), false, null)
                .collectBlockStates().keySet().forEach(p -> HELD.put(p, until));
    }

    public static boolean isHeld(class_2338 pos, class_2680 state) {
        Long until = HELD.get(pos);
        if (until == null) {
            return false;
        }
        class_638 world = class_310.method_1551().field_1687;
        if (world != heldWorld) {
            HELD.clear();
            heldWorld = world;
            return false;
        }
        // Past the expiry tick the entry is dropped on read; with until 110, tick 110 still holds
        // and tick 111 lets the update through.
        if (world == null || world.method_8510() > until) {
            HELD.remove(pos);
            return false;
        }
        // Air matches what the explosion left, so only a non-air state is held back.
        return !state.method_26215();
    }
}
