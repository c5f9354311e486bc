/*
 * recordKnockback stores a horizontal push of at least 0.1 with the player's position; recordMove
 * then compares the horizontal distance moved since that position with a tenth of the push.
 * Reaching it clears the expectation; three moves short of it report the push and clear it. While
 * hold has stored a velocity, new pushes are not recorded until release.
 */
package com.ralrorio.core.prediction.checks;

import net.minecraft.class_243;
import net.minecraft.class_2828;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Knockback audit: after the server pushes the player, the next movements should carry the push.
 * A push the player did not follow is reported. A push held back by the pearl prediction is not
 * expected until it is let go.
 */
public final class AttackStats {
    private static final int MOVES_TO_FOLLOW = 3;
    private static final double MIN_PUSH = 0.1;
    private static final double FOLLOW_RATIO = 0.1;

    private static class_243 expected;
    private static boolean explosion;
    private static class_243 start;
    private static int moves;
    private static class_243 held;

    private AttackStats() {
    }

    public static void recordKnockback(class_243 velocity, boolean fromExplosion) {
        // A held push is not expected yet, and an earlier unfinished expectation stays as it was.
        if (held != null) {
            return;
        }
        // Only the horizontal part counts: velocity (0.4, 0.3, 0.3) gives hypot(0.4, 0.3) = 0.5.
        double push = Math.hypot(velocity.field_1352, velocity.field_1350);
        if (push < MIN_PUSH) {
            return;
        }
        class_746 player = class_310.method_1551().field_1724;
        expected = velocity;
        explosion = fromExplosion;
        // Without a player there is no start, and recordMove then does nothing.
        start = player == null ? null : new class_243(player.method_23317(), player.method_23318(), player.method_23321());
        moves = 0;
    }

    public static void hold(class_243 velocity) {
        held = velocity;
    }

    public static void release() {
        held = null;
    }

    static void recordMove(class_2828 packet) {
        class_746 player = class_310.method_1551().field_1724;
        if (expected == null || start == null || player == null) {
            return;
        }
        double moved = Math.hypot(player.method_23317() - start.field_1352, player.method_23321() - start.field_1350);
        double push = Math.hypot(expected.field_1352, expected.field_1350);
        // A push of 0.5 counts as followed once the player has moved 0.05 from the start.
        if (moved >= push * FOLLOW_RATIO) {
            expected = null;
            return;
        }
        // The third move still short reports and clears, so one push is reported at most once.
        if (++moves >= MOVES_TO_FOLLOW) {
            PredictionReporter.recordPrediction(explosion ? "explosion knockback" : "knockback",
                    String.format(" not followed: %.2f of %.2f", moved, push));
            expected = null;
        }
    }
}
