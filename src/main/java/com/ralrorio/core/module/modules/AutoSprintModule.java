package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;

import net.minecraft.class_156;
import net.minecraft.class_746;

/**
 * While on, the local player sprints when moving forward. Fed the server's ping results
 * (ClientPlayNetworkHandlerMixin, method_12666): keeps the last round trip.
 */
public final class AutoSprintModule extends Module {

    private static AutoSprintModule instance;

    private volatile long ping = -1L;

    public AutoSprintModule() {
        super("Auto Sprint", "Tracks the server ping", ModuleCategory.PLAYER, false);
        instance = this;
    }

    @Override
    public void onTick() {
        class_746 player = this.mc.field_1724;
        if (player != null && player.field_3913.method_3128().field_1342 > 0f) {
            player.method_5728(true);
        }
    }

    /** @param startTime the measuring time (class_156.method_658) the ping request was sent at */
    public static void onPingResult(long startTime) {
        AutoSprintModule module = instance;
        if (module != null) {
            module.ping = class_156.method_658() - startTime;
        }
    }
}
