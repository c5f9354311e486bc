package com.ralrorio.core.optimize;

/** Whether the current server asked for the crystal optimizers to be off (its decision arrives with the handshake). */
public final class CrystalOptimizerPolicy {
    private static volatile boolean blocked;

    private CrystalOptimizerPolicy() {
    }

    public static boolean isBlocked() {
        return blocked;
    }

    static void setBlocked(boolean value) {
        blocked = value;
    }
}
