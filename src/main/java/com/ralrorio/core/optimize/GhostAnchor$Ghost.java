package com.ralrorio.core.optimize;

import net.minecraft.class_2680;

record GhostAnchor$Ghost(class_2680 before, int bornTick) {
}
