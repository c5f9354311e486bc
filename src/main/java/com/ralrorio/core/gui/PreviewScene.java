package com.ralrorio.core.gui;

import java.util.List;

import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_8030;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import com.ralrorio.core.render.RectDrawer;

public interface PreviewScene {
	default void prepare(class_10042 feature) {}
	default boolean shouldRender() { return true; }
	default void setRotation(Vector3f rotation) {}
	default void renderTo(RectDrawer canvas, boolean garbage) {}
	default VertexDrawer getSettings() { return null; }
	default List<Actor> getActors() { return List.of(); }

	/** An entity placed at an offset within a figure. */
	public record Actor(class_10017 entity, float x, float y, float z) {}

	/** One figure to draw: its entity or geometry, its placement, its transform and its draw data. */
	public record Figure(@Nullable class_10017 entity, Vector3f offset, float cx, float cy, float size,
			Vector3f translation, Quaternionf rotation, @Nullable Quaternionf cameraAngle, float yawDeg, float[] specks,
			int[] colors, int count, @Nullable VertexDrawer geometry, List<Actor> actors) {}

	/** A grid of figures and the screen rectangle they are drawn in. */
	public record Grid(List<Figure> figures, int x1, int y1, int x2, int y2, float scale,
			@Nullable class_8030 scissorArea, @Nullable class_8030 bounds) implements FigureScene {
		@Override
		public int comp_4122() {
			return x1;
		}

		@Override
		public int comp_4123() {
			return y1;
		}

		@Override
		public int comp_4124() {
			return x2;
		}

		@Override
		public int comp_4125() {
			return y2;
		}

		public float comp_4133() {
			return scale;
		}

		@Nullable
		public class_8030 comp_4128() {
			return scissorArea;
		}

		@Override
		@Nullable
		public class_8030 comp_4274() {
			return bounds;
		}
	}

	/** The main preview: its figures and the screen rectangle they are drawn in. */
	public record Main(List<Figure> figures, int x1, int y1, int x2, int y2, float scale,
			@Nullable class_8030 scissorArea, @Nullable class_8030 bounds) implements FigureScene {
		@Override
		public int comp_4122() {
			return x1;
		}

		@Override
		public int comp_4123() {
			return y1;
		}

		@Override
		public int comp_4124() {
			return x2;
		}

		@Override
		public int comp_4125() {
			return y2;
		}

		public float comp_4133() {
			return scale;
		}

		@Nullable
		public class_8030 comp_4128() {
			return scissorArea;
		}

		@Override
		@Nullable
		public class_8030 comp_4274() {
			return bounds;
		}
	}

	/** What a figure is built from. */
	public record Spec(@Nullable class_10017 entity, Vector3f offset, float cx, float cy, float size,
			Vector3f translation, Quaternionf rotation, @Nullable Quaternionf cameraAngle, float yawDeg, float[] specks,
			int[] colors, int count, @Nullable VertexDrawer geometry, List<Actor> actors) {}
}
