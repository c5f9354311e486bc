package com.ralrorio.core.shield;

import net.minecraft.class_243;

record ShieldStates$Swing(class_243 attacker, class_243 target, long time, boolean wasBlocking) {
}
