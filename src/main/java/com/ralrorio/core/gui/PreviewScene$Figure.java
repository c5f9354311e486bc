package com.ralrorio.core.gui;

import java.util.List;

import net.minecraft.class_10017;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** One figure to draw: its entity or geometry, its placement, its transform and its draw data. */
public record PreviewScene$Figure(@Nullable class_10017 entity, Vector3f offset, float cx, float cy, float size,
		Vector3f translation, Quaternionf rotation, @Nullable Quaternionf cameraAngle, float yawDeg, float[] specks,
		int[] colors, int count, @Nullable VertexDrawer geometry, List<PreviewScene$Actor> actors) {}
