package com.ralrorio.core.gui;

import net.minecraft.class_2960;

/** Icon textures, each made of a mask and a paint layer. */
public final class IconTex {
    /** The mask and paint textures of one icon. */
    record Layers(class_2960 mask, class_2960 paint) {
    }
}
