package com.ralrorio.core.perf;

/** Epoch of registry tag updates; cached path types from an older epoch are recomputed. */
public final class SyncCounter {
    public static int value;

    private SyncCounter() {
    }
}
