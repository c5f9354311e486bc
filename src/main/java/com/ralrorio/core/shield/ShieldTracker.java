package com.ralrorio.core.shield;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;

/**
 * Which players have their shield raised and whose shield was just broken (disabled for a cooldown).
 */
public final class ShieldTracker {
    /** How long a broken shield counts as disabled, in ticks. */
    static final int DISABLED_TICKS = 100;

    private static final Map<UUID, Integer> disabled = new ConcurrentHashMap<>();

    private ShieldTracker() {
    }

    /** Marks a player's shield as broken. */
    static void disable(class_1657 player) {
        disabled.put(player.method_5667(), DISABLED_TICKS);
    }

    public static boolean isDisabled(class_1657 player) {
        return disabled.getOrDefault(player.method_5667(), 0) > 0;
    }

    public static boolean isBlocking(class_1657 player) {
        return player.method_6039();
    }

    /** Counts the cooldowns down; with the shield render off nothing is tracked. */
    public static void tick(boolean enabled) {
        if (!enabled) {
            reset();
            return;
        }
        disabled.replaceAll((id, ticks) -> ticks - 1);
        disabled.values().removeIf(ticks -> ticks <= 0);
    }

    public static void reset() {
        disabled.clear();
    }
}
