package com.ralrorio.core.input;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.modules.FreecamModule;

import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Free look: while the free camera module is on, mouse turns of the local player turn the camera
 * instead, starting from where the player looked, and the player keeps facing its way.
 */
public final class CameraController {
    private static boolean active;
    private static float yaw;
    private static float pitch;

    private CameraController() {
    }

    public static boolean isLocalPlayer(Object entity) {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null || entity != player) return false;
        boolean on = isFreeLookOn();
        if (on && !active) {
            yaw = player.method_36454();
            pitch = player.method_36455();
        }
        active = on;
        return on;
    }

    public static void applyLook(double changeX, double changeY) {
        yaw += (float) changeX * 0.15F;
        pitch = Math.clamp(pitch + (float) changeY * 0.15F, -90.0F, 90.0F);
    }

    public static float getYaw() {
        return yaw;
    }

    public static float getPitch() {
        return pitch;
    }

    private static boolean isFreeLookOn() {
        if (Crescent.INSTANCE == null || Crescent.INSTANCE.getModuleManager() == null) return false;
        for (Module module : Crescent.INSTANCE.getModuleManager().getModules()) {
            if (module instanceof FreecamModule) return module.isEnabled();
        }
        return false;
    }
}
