package com.ralrorio.core.optimize;

import net.minecraft.class_2680;

/**
 * Ghost respawn anchors that stand in until the server answers. Nothing in this build places one,
 * so there is none to expire on a tick or to clear when the settings change.
 */
public final class GhostAnchor {
    record Ghost(class_2680 before, int bornTick) {
    }

    private GhostAnchor() {
    }

    public static void tick() {
    }

    public static void update() {
    }
}
