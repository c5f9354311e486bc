/*
 * Caches the pixel size of a block of text lines. It recomputes from the current font only when
 * the lines, the padding or the window scale value differ from the last pass, or when dirty is
 * set. computeBounds pairs that size with a position.
 */
package com.ralrorio.core.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;

public final class TextBoundsCache {
	public static final int GAP = 5;
	/**
	 * Static, so setting it makes every instance recompute on its next update.
	 */
	public static boolean dirty = false;

	private final List<String> lines = new ArrayList<>(4);
	private int width;
	private int height;
	private int lineHeight;
	/**
	 * The -1 sentinels mark an empty cache so the first update recomputes.
	 */
	private int padding = -1;
	private double guiScale = -1.0;
	private final int[] bounds = new int[4];

	public boolean update(List<String> text, int paddingX) {
		class_310 mc = class_310.method_1551();
		double scale = mc.method_22683().method_4495();
		boolean changed = this.needsUpdate(text, paddingX, scale);
		if (!changed) {
			return false;
		}
		class_327 font = mc.field_1772;
		this.lineHeight = font.field_2000 + 2;
		int maxW = 0;
		for (int i = 0; i < text.size(); i++) {
			maxW = Math.max(maxW, font.method_1727(text.get(i)));
		}
		// Three lines at font height 9 give lineHeight 11 and height 3*11-2+10 = 41, since the
		// last line's 2-pixel gap is dropped.
		this.width = maxW + 10 + paddingX;
		this.height = text.size() * this.lineHeight - 2 + 10;
		this.lines.clear();
		this.lines.addAll(text);
		this.padding = paddingX;
		this.guiScale = scale;
		return true;
	}

	private boolean needsUpdate(List<String> text, int paddingX, double scale) {
		if (dirty)
			return true;
		if (this.padding != paddingX)
			return true;
		if (this.guiScale != scale)
			return true;
		if (this.lines.size() != text.size())
			return true;
		for (int i = 0; i < text.size(); i++) {
			if (!this.lines.get(i).equals(text.get(i))) {
				return true;
			}
		}
		return false;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public int getLineHeight() {
		return this.lineHeight;
	}

	/**
	 * Returns the same array each call, so kept references see later overwrites.
	 */
	public int[] computeBounds(int x, int y) {
		this.bounds[0] = x;
		this.bounds[1] = y;
		this.bounds[2] = this.width;
		this.bounds[3] = this.height;
		return this.bounds;
	}

	public int[] recomputeBounds(int x, int y) {
		this.lines.clear();
		this.padding = -1;
		this.width = 0;
		this.height = 0;
		return this.computeBounds(x, y);
	}
}
