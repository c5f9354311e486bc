/*
 * Collects specks drawn through RectDrawer into flat arrays: four floats (x, y, radius, length)
 * and one colour per speck, with count giving how many are filled.
 */
package com.ralrorio.core.gui;

import java.util.Arrays;

import com.ralrorio.core.render.RectDrawer;

final class SpeckBuffer implements RectDrawer {
	float[] vertices = new float[2048]; int[] colors = new int[512]; int count;
	@Override public void speck(float x, float y, float radiusPixels, float length, int rgb) {
		// Both arrays double together, so vertices stays four times the length of colors; the
		// 513th speck grows them to 4096 and 1024.
		if (count == colors.length) { vertices = Arrays.copyOf(vertices, vertices.length*2); colors = Arrays.copyOf(colors, colors.length*2); }
		int o = count*4; vertices[o] = x; vertices[o+1] = y; vertices[o+2] = radiusPixels; vertices[o+3] = length; colors[count++] = rgb;
	}
}
