/*
 * Tracks anchor positions through two sets: markDirty records a charged anchor in
 * trackedPositions, notifyBlockChange moves a tracked position into pendingPositions when its
 * block changes in a client world, and isSoundAt uses up a pending position when a blast sound
 * arrives near it. When the module asks for client explosions and the player stands near with
 * nothing solid in the way, notifyBlockChange also has BlastTracker spawn a local blast. Both sets
 * are backed by ConcurrentHashMap, so isSoundAt can remove entries while iterating. Every public
 * entry except clearPosition and reset is gated by isEnabled, which reads the module on each call.
 */
package com.ralrorio.core.optimize;

import com.ralrorio.core.module.modules.OptimizersModule;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_638;
import net.minecraft.class_746;

public final class BlastGuard {

    /**
     * Largest distance in blocks between the player's block and the anchor for a local blast to be
     * shown. It is compared with the square root of the squared distance.
     */
    private static final float maxRange = 5F;

    /**
     * Blocks that count as open, alongside air, when isOpenAt checks the space between anchor and
     * player.
     */
    private static final List<class_2248> shieldBlocks = List.of(class_2246.field_10171);

    /**
     * Largest distance between a pending anchor's block centre and a sound position for that sound
     * to count as the anchor's blast.
     */
    private static final double radius = 2.0D;

    /**
     * pendingPositions holds anchors already seen set off, waiting for their sound;
     * trackedPositions holds charged anchors that may still go off.
     */
    private static final Set<class_2338> pendingPositions = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final Set<class_2338> trackedPositions = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private BlastGuard() {
    }

    private static boolean isEnabled() {
        OptimizersModule module = OptimizersModule.get();
        // The module may be absent, so null reads as disabled.
        return module != null && module.isEnabled() && module.anchors();
    }

    /** An anchor is set off here: its blast is expected, and shown at once where the module asks for it. */
    public static void notifyBlockChange(class_1937 world, class_2338 pos, class_2680 newState) {
        // Only client worlds and positions that markDirty recorded go further.
        if (!isEnabled() || !(world instanceof class_638 client) || !trackedPositions.contains(pos)) {
            return;
        }
        // The position is queued before the spawn decision, so the server's sound is still matched
        // when no local blast is drawn.
        pendingPositions.add(pos);
        OptimizersModule module = OptimizersModule.get();
        if (module.anchorClientExplosion() && isSafeSpot(pos, world)) {
            // The blast is placed at the block centre, e.g. pos (3, 64, -2) gives (3.5, 64.5,
            // -1.5).
            BlastTracker.spawnBlast(client, class_243.method_24953(pos));
        }
    }

    private static boolean hasTarget() {
        return false;
    }

    /** Nothing but open air or a shield block lies between the blast and the player within range. */
    private static boolean isSafeSpot(class_2338 pos, class_1937 world) {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null || !(world instanceof class_638 client)) {
            return false;
        }
        class_2338 at = player.method_24515();
        // Squared distance is turned into blocks; e.g. an offset of (3, 4, 0) gives 25, root 5,
        // which is not above 5 and passes.
        if (Math.sqrt(at.method_10262(pos)) > maxRange) {
            return false;
        }
        // Walks every block in the box spanned by the anchor and the player's block, not just a
        // line, so any solid block in that box refuses the spot.
        for (class_2338 between : class_2338.method_10097(pos, at)) {
            // The anchor's own block is skipped, since it is never open.
            if (isBetween(between, pos) && !isOpenAt(client, between)) {
                return false;
            }
        }
        return true;
    }

    /** An anchor was charged here: a blast may follow. */
    public static void markDirty(class_2338 pos, class_638 world) {
        if (isEnabled() && world != null) {
            // An immutable copy is stored, as the caller's position may be a mutable one that is
            // later changed.
            trackedPositions.add(pos.method_10062());
        }
    }

    /** The server's sound of a blast the client already expects here. */
    public static boolean isSoundAt(class_3414 sound, class_243 pos) {
        if (!isEnabled()) {
            return false;
        }
        // The first pending anchor within radius is taken, so one sound uses up one anchor; e.g.
        // anchor (0, 64, 0) has centre (0.5, 64.5, 0.5), and a sound at (1.5, 64.5, 0.5) is 1.0
        // away, within 2.0.
        for (class_2338 expected : pendingPositions) {
            if (class_243.method_24953(expected).method_1022(pos) <= radius) {
                pendingPositions.remove(expected);
                return true;
            }
        }
        return false;
    }

    public static class_239 raycastFrom(class_1297 entity, double distance, float partialTicks) {
        return null;
    }

    public static void clearPosition(class_2338 pos) {
        // Drops the position from both sets, so it is neither expected nor tracked any more.
        pendingPositions.remove(pos);
        trackedPositions.remove(pos);
    }

    public static void reset() {
        pendingPositions.clear();
        trackedPositions.clear();
    }

    private static boolean isBetween(class_2338 pos, class_2338 other) {
        // True for every position other than the given one.
        return !pos.equals(other);
    }

    private static boolean isOpenAt(class_638 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        // Open means air or one of shieldBlocks.
        return state.method_26215() || shieldBlocks.contains(state.method_26204());
    }

}
