package com.ralrorio.core.optimize;

record ProjectileOptimizer$ExplosionEntry(double x, double y, double z, int tick) {
}
