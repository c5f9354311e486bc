package com.ralrorio.core.optimize;

import net.minecraft.class_2680;

/** Ghost respawn anchors that stand in until the server answers. */
public final class GhostAnchor {
    record Ghost(class_2680 before, int bornTick) {
    }
}
