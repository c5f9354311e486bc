package com.ralrorio.core.optimize;

import com.ralrorio.core.module.modules.OptimizersModule;

import net.minecraft.class_1657;
import net.minecraft.class_310;

/** The elytra optimizer: the local player's gliding checks are left to the server. */
public final class ServerChecker {
    private ServerChecker() {
    }

    public static boolean shouldIgnorePlayer(class_1657 player) {
        OptimizersModule module = OptimizersModule.get();
        return player == class_310.method_1551().field_1724 && module != null && module.isEnabled() && module.elytra();
    }
}
