package com.ralrorio.core.optimize;

/**
 * Whether the current server asked for the crystal optimizers to be off. Only the consumable optimizer has
 * a server message that turns it off ({@link ConsumableOptimizer.Disable}), so no server has asked this.
 */
public final class CrystalOptimizerPolicy {
    private CrystalOptimizerPolicy() {
    }

    public static boolean isBlocked() {
        return false;
    }
}
