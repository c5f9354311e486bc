/*
 * Predicts anchor clicks on the client and undoes them when the server disagrees or stays silent.
 * beforeInteract stores a snapshot keyed by the clicked position, afterInteract records what the
 * block became locally, onBlockUpdate compares the server's state with that and restores on
 * mismatch, and tick restores snapshots older than EXPIRY_TICKS. While a snapshot exists,
 * shouldBlock refuses further clicks at that position. State is a plain HashMap, a tick counter
 * and a weak reference to the current world; snapshots are dropped when the world changes.
 */
package com.ralrorio.core.optimize;

import com.ralrorio.core.module.modules.OptimizersModule;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_746;

public final class InteractionGuard {

    /**
     * At most one snapshot per block position.
     */
    private static final Map<class_2338, BlockSnapshot> snapshots = new HashMap<>();
    private static final int HASH = (int) (0x286163dfd9a73e22L ^ 0x5b1507f7d9a73e0aL);
    /**
     * Compared with a strict greater-than: a snapshot born at tick 5 is undone at tick 26, when 26
     * - 5 = 21 exceeds 20.
     */
    private static final int EXPIRY_TICKS = 20;

    private static int tickCounter = 0;
    /**
     * Held weakly so this reference alone does not keep a left world alive.
     */
    private static WeakReference<class_638> lastWorld = new WeakReference<>(null);

    private InteractionGuard() {
    }

    /** Before an anchor click: the block as it was is kept, to be put back if the server disagrees. */
    public static void beforeInteract(class_638 world, class_1268 hand, class_3965 hit) {
        if (!isActive()) {
            return;
        }
        // Snapshots from an earlier world are cleared, as their positions mean nothing in the new
        // one.
        if (lastWorld.get() != world) {
            snapshots.clear();
            lastWorld = new WeakReference<>(world);
        }
        BlockSnapshot snapshot = getSnapshot(world, hand, hit);
        if (snapshot != null) {
            replaceSnapshot(world, snapshot);
        }
    }

    /** The click went through locally: what the block became is what the server should confirm. */
    public static void afterInteract(class_638 world, class_1268 hand, class_3965 hit) {
        // Not gated by isActive; it acts only where beforeInteract left a snapshot.
        BlockSnapshot snapshot = snapshots.get(hit.method_17777());
        if (snapshot != null) {
            snapshot.after = world.method_8320(snapshot.pos);
        }
    }

    private static BlockSnapshot getSnapshot(class_638 world, class_1268 hand, class_3965 hit) {
        class_2338 pos = hit.method_17777();
        class_2680 state = world.method_8320(pos);
        class_746 player = class_310.method_1551().field_1724;
        // Only a click on the checked block type, with the hand holding what isAnchorItem accepts,
        // is recorded.
        if (!state.method_27852(class_2246.field_23152) || player == null || !isAnchorItem(player.method_5998(hand))) {
            return null;
        }
        BlockSnapshot snapshot = new BlockSnapshot();
        snapshot.pos = pos;
        snapshot.before = state;
        // The restore target starts as the pre-click state; replaceSnapshot may swap in an older
        // one.
        snapshot.original = state;
        snapshot.bornTick = tickCounter;
        return snapshot;
    }

    private static void restore(class_638 world, BlockSnapshot snapshot) {
        world.method_8501(snapshot.pos, snapshot.original);
    }

    private static boolean isAnchorItem(class_1799 stack) {
        return stack.method_31574(class_1802.field_23141);
    }

    /** A click on an anchor whose last click the server has not answered yet is refused. */
    public static boolean shouldBlock(class_1268 hand, class_3965 hit) {
        // A null hit never blocks.
        return isActive() && hit != null && isTracked(hit.method_17777());
    }

    /** The server's word on a tracked block: the prediction is confirmed, or the block takes what the server says. */
    public static void onBlockUpdate(class_638 world, class_2338 pos, class_2680 state) {
        BlockSnapshot snapshot = snapshots.get(pos);
        if (snapshot == null) {
            return;
        }
        // The server's state becomes the restore target, so on a mismatch the block takes what the
        // server sent, not the pre-click state.
        snapshot.original = state;
        // If afterInteract never ran, after is null, the states never match and the server's state
        // is applied.
        if (!state.equals(snapshot.after)) {
            restore(world, snapshot);
        }
        // An answered click is forgotten, which lets shouldBlock allow new clicks there.
        forget(pos);
    }

    public static boolean isTracked(class_2338 pos) {
        return snapshots.containsKey(pos);
    }

    public static boolean isActive() {
        OptimizersModule module = OptimizersModule.get();
        // Active only while the other two anchor modes are off, so this and BlastGuard's mode
        // never run together.
        return module != null && module.isEnabled() && module.cutebowAnchors() && !module.anchors()
                && !module.heroAnchors();
    }

    /** A click the server never answered is undone once it is a second old. */
    public static void tick() {
        tickCounter++;
        class_638 world = lastWorld.get();
        // Removing through the values view deletes the whole map entry.
        snapshots.values().removeIf(snapshot -> {
            boolean expired = tickCounter - snapshot.bornTick > EXPIRY_TICKS;
            // With no world left, an expired snapshot is dropped without being restored.
            if (expired && world != null) {
                restore(world, snapshot);
            }
            return expired;
        });
    }

    public static void clearAll() {
        snapshots.clear();
    }

    private static void replaceSnapshot(class_638 world, BlockSnapshot snapshot) {
        BlockSnapshot old = snapshots.put(snapshot.pos, snapshot);
        if (old != null) {
            // Keeps the oldest known state, so repeated clicks before any answer still undo to the
            // state before the first click.
            snapshot.original = old.original;
        }
    }

    private static void forget(class_2338 pos) {
        snapshots.remove(pos);
    }

}
