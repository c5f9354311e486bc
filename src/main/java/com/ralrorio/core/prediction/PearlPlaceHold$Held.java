package com.ralrorio.core.prediction;

import net.minecraft.class_2596;

record PearlPlaceHold$Held(class_2596<?> packet, boolean vanilla) {
}
