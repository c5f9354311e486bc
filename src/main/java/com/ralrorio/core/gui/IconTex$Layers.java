package com.ralrorio.core.gui;

import net.minecraft.class_2960;

/** The mask and paint textures of one icon. */
record IconTex$Layers(class_2960 mask, class_2960 paint) {
}
