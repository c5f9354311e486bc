package com.ralrorio.core.gui;

import net.minecraft.class_2960;

/**
 * A texture's id, the size of its first frame and its full size.
 */
public record PackTextures$Sprite(class_2960 id, int frameWidth, int frameHeight, int width, int height) {
}
