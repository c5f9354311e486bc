package com.ralrorio.core.optimize;

import net.minecraft.class_1511;

/** Locally predicted end crystals. */
public final class CrystalPrediction {
    record Local(class_1511 entity, int expires) {
    }
}
