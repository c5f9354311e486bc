package com.ralrorio.core.optimize;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1297;

/** Crystals kept visible after a hit, until the server's removal confirms them. */
public final class EntityTickThrottle {
    private static final Set<Integer> KEPT = new HashSet<>();

    private EntityTickThrottle() {
    }

    static void track(class_1297 entity) {
        KEPT.add(entity.method_5628());
    }

    public static void onEntityRemoved(class_1297 entity) {
        if (entity != null) {
            KEPT.remove(entity.method_5628());
        }
    }

    static void clear() {
        KEPT.clear();
    }
}
