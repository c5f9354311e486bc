/*
 * Keeps a counter per player, keyed by UUID, and plays a per-player sound on each increment.
 * onTick, run once per client tick, wipes all counts when the world object changes or the local
 * player dies. It also drops counts for players the world reports as dead.
 */
package com.ralrorio.core.util;

import com.ralrorio.core.module.modules.PlayerSounds;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_638;

public final class HitCounter {
    private HitCounter() {
    }

    /**
     * A concurrent map lets onTick remove entries while iterating its key set.
     */
    private static final Map<UUID, Integer> counts = new ConcurrentHashMap<>();
    private static WeakReference<class_638> lastWorld = new WeakReference<>(null);
    private static boolean pendingReset;

    public static void increment(UUID playerUuid) {
        counts.merge(playerUuid, 1, Integer::sum);
        PlayerSounds.playSoundForPlayer(playerUuid);
    }

    public static int getCount(UUID playerUuid) {
        return counts.getOrDefault(playerUuid, 0);
    }

    /**
     * Returns the live map, not a copy, so callers see and can alter the counts.
     */
    public static Map<UUID, Integer> getCounts() {
        return counts;
    }

    public static void clear() {
        counts.clear();
    }

    public static void onTick(class_310 client) {
        // Reset all counts when the world changes.
        if (client.field_1687 != lastWorld.get()) {
            lastWorld = new WeakReference<>(client.field_1687);
            clear();
            pendingReset = false;
            return;
        }

        if (client.field_1687 == null || client.field_1724 == null) return;

        boolean playerDead = client.field_1724.method_29504();

        // Clear once when the player dies, not on every tick while dead.
        if (playerDead && !pendingReset) {
            clear();
        }
        // pendingReset holds last tick's death state, so a death clears the counts only on its
        // first tick.
        pendingReset = playerDead;

        for (UUID uuid : counts.keySet()) {
            class_1657 player = client.field_1687.method_18470(uuid);
            if (player != null && player.method_29504()) {
                counts.remove(uuid);
            }
        }
    }
}
