package com.ralrorio.core.gui;

import net.minecraft.class_2960;

public record ShotThumbs$Picture(class_2960 id, int width, int height) {
	}
