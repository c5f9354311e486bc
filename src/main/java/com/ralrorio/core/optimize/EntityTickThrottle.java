package com.ralrorio.core.optimize;

import net.minecraft.class_1297;

/**
 * Crystals kept visible after a hit, until the server's removal confirms them. The crystal carries
 * its own keep flag and vanilla's removal takes it away, so a removal needs nothing more here.
 */
public final class EntityTickThrottle {
    private EntityTickThrottle() {
    }

    public static void onEntityRemoved(class_1297 entity) {
    }
}
