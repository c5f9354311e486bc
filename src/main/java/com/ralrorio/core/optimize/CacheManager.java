package com.ralrorio.core.optimize;

/** Drops cached optimizer values that have outlived their use; ticked by the optimizers module. */
public final class CacheManager {
    private CacheManager() {
    }

    public static void evictStale() {
        FloatOverrideCache.evictStale();
    }
}
