package com.ralrorio.core.prediction;

import net.minecraft.class_2596;

/** Pearl throws held until the next tick. */
public final class PearlPlaceHold {
    record Held(class_2596<?> packet, boolean vanilla) {
    }
}
