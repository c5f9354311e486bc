package com.ralrorio.core.gui;

import net.minecraft.class_243;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

/** Draws vertices into a consumer using the given matrix and camera position. */
public interface VertexDrawer {
    void draw(class_4588 consumer, Matrix4f matrix, class_243 camPos);
}
