package com.ralrorio.core.optimize;

/** Ids for entities the client spawns itself: negative, so they never meet a server id. */
public final class IdCounter {
    private static int next = -1;

    private IdCounter() {
    }

    public static synchronized int nextValue() {
        return next--;
    }
}
