package com.ralrorio.core.gui;

import java.util.List;

import net.minecraft.class_8030;

import org.jetbrains.annotations.Nullable;

/** The main preview: its figures and the screen rectangle they are drawn in. */
public record PreviewScene$Main(List<PreviewScene$Figure> figures, int x1, int y1, int x2, int y2, float scale,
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
