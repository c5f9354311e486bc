package com.ralrorio.core.shield;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;

/**
 * Turns shield-break events into the broken flag of the player whose shield broke: the status
 * packet names the player; a break sound only gives a position, matched to the player the local
 * player just hit, else to the nearest player with a raised shield.
 */
public final class RenderFlags {
    /** How long after a swing a break sound is laid to its target, in ms. */
    static final long SWING_WINDOW = 1000L;
    /** How far from the sound the broken shield may be, in blocks. */
    static final double SOUND_RANGE = 3.0;

    private static ShieldStates.Swing lastSwing;
    private static class_1657 lastTarget;

    private RenderFlags() {
    }

    /** The local player hit {@code target}. */
    public static void markPlayer(class_1657 target) {
        class_310 client = class_310.method_1551();
        class_243 attacker = client.field_1724 == null ? null : client.field_1724.method_73189();
        lastSwing = new ShieldStates.Swing(attacker, target.method_73189(), System.currentTimeMillis(), target.method_6039());
        lastTarget = target;
    }

    /** The server reported {@code player}'s shield as broken. */
    public static void onShieldBreak(class_1657 player) {
        ShieldTracker.disable(player);
    }

    /** A shield-break sound played at this position. */
    public static void onShieldBreakAt(double x, double y, double z) {
        class_243 at = new class_243(x, y, z);
        ShieldStates.Swing swing = lastSwing;
        if (swing != null && lastTarget != null && swing.wasBlocking()
                && System.currentTimeMillis() - swing.time() <= SWING_WINDOW
                && lastTarget.method_73189().method_1025(at) <= SOUND_RANGE * SOUND_RANGE) {
            ShieldTracker.disable(lastTarget);
            lastSwing = null;
            return;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) {
            return;
        }
        class_1657 nearest = null;
        double best = SOUND_RANGE * SOUND_RANGE;
        for (class_1657 player : client.field_1687.method_18456()) {
            double d = player.method_73189().method_1025(at);
            if (player.method_6039() && d <= best) {
                best = d;
                nearest = player;
            }
        }
        if (nearest != null) {
            ShieldTracker.disable(nearest);
        }
    }
}
