package com.ralrorio.core.optimize;

import com.ralrorio.core.module.modules.OptimizersModule;

import net.minecraft.class_1511;

/** Client-placed crystals: shown at once with a client id until the server's crystal replaces them. */
public final class CrystalPlacer {
    private CrystalPlacer() {
    }

    public static boolean isEnabled() {
        OptimizersModule module = OptimizersModule.get();
        return module != null && module.isEnabled() && module.clientCrystals();
    }

    public static boolean isCrystal(class_1511 crystal) {
        return crystal.method_5628() < 0;
    }

    public static void clearCache() {
        FloatOverrideCache.clear();
    }
}
