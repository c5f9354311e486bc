package com.ralrorio.core.optimize;

import net.minecraft.class_1511;

record CrystalPrediction$Local(class_1511 entity, int expires) {
}
