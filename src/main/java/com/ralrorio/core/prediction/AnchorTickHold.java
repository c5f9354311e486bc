package com.ralrorio.core.prediction;

import net.minecraft.class_1268;
import net.minecraft.class_3965;

/** Respawn anchor uses held until the next tick. */
public final class AnchorTickHold {
    record Held(class_1268 hand, class_3965 hit, int slot, boolean vanilla) {
    }
}
