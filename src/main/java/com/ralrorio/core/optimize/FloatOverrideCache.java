/*
 * Stores one float per entity id with its store time. The first applyPending for that id takes the
 * value, and evictStale, run through CacheManager, drops entries older than five seconds.
 */
package com.ralrorio.core.optimize;

import java.util.HashMap;
import java.util.Map;

/** Age values that ghost crystals recorded, handed to the real crystal of the same id when it arrives. */
public final class FloatOverrideCache {
    private static final long MAX_AGE_MS = 5_000L;
    /**
     * VALUES and STORED_AT share keys, and every method here puts into or removes from both.
     */
    private static final Map<Integer, float[]> VALUES = new HashMap<>();
    private static final Map<Integer, Long> STORED_AT = new HashMap<>();

    private FloatOverrideCache() {
    }

    public static void putOverride(int id, float value) {
        VALUES.put(id, new float[]{value});
        STORED_AT.put(id, System.currentTimeMillis());
    }

    public static float applyPending(int id, float value) {
        float[] pending = VALUES.remove(id);
        STORED_AT.remove(id);
        return pending == null ? value : pending[0];
    }

    static void evictStale() {
        long now = System.currentTimeMillis();
        // Walks STORED_AT and removes the VALUES entry for each stale key; one stored at 1000 ms
        // goes at any time after 6000 ms.
        STORED_AT.entrySet().removeIf(e -> {
            boolean stale = now - e.getValue() > MAX_AGE_MS;
            if (stale) {
                VALUES.remove(e.getKey());
            }
            return stale;
        });
    }

    static void clear() {
        VALUES.clear();
        STORED_AT.clear();
    }
}
