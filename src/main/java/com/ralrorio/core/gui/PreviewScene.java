package com.ralrorio.core.gui;

import java.util.List;

import net.minecraft.class_10042;

import org.joml.Vector3f;

import com.ralrorio.core.render.RectDrawer;

public interface PreviewScene {
	default void prepare(class_10042 feature) {}
	default boolean shouldRender() { return true; }
	default void setRotation(Vector3f rotation) {}
	default void renderTo(RectDrawer canvas, boolean garbage) {}
	default VertexDrawer getSettings() { return null; }
	default List<PreviewScene$Actor> getActors() { return List.of(); }
}
