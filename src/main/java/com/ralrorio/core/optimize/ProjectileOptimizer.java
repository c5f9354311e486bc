package com.ralrorio.core.optimize;

import net.minecraft.class_1299;

/** Locally predicted projectiles. */
public final class ProjectileOptimizer {
    record ExplosionEntry(double x, double y, double z, int tick) {
    }

    record SpawnEntry(int id, class_1299<?> type, double x, double y, double z, int tick) {
    }
}
