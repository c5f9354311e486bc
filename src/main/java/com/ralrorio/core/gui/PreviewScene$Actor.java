package com.ralrorio.core.gui;

import net.minecraft.class_10017;

/** An entity placed at an offset within a figure. */
public record PreviewScene$Actor(class_10017 entity, float x, float y, float z) {}
