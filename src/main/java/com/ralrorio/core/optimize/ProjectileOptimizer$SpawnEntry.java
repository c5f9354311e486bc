package com.ralrorio.core.optimize;

import net.minecraft.class_1299;

record ProjectileOptimizer$SpawnEntry(int id, class_1299<?> type, double x, double y, double z, int tick) {
}
