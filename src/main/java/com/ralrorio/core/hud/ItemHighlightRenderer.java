/*
 * Paints a highlight on a 16-pixel slot at (x, y). A translucent fill is always drawn first, then
 * a frame that depends on the style. The fill and the frame share one factor from pulseAlpha, so
 * they brighten and fade together. Every shape is built from method_25294 rectangles on the
 * context passed in.
 */
package com.ralrorio.core.hud;

import net.minecraft.class_332;

/**
 * Draws the highlight frame around a tagged slot. The {@code Border} style is
 * a 1px outline, {@code Corners} only colours the corners, {@code Solid} is the
 * fill alone and any other style gets a soft glow.
 */
public final class ItemHighlightRenderer {
	private ItemHighlightRenderer() {
	}

	public static void render(class_332 context, int x, int y, ItemHighlights.Highlight highlight) {
		if (highlight == null) {
			return;
		}
		int color = highlight.rgb();
		float pulse = pulseAlpha(highlight.pulse());
		// Pulse lies between 0.6 and 1.0, so the fill alpha runs from 38 (round(64 × 0.6)) up to
		// 64 of 255, shifted into the top byte.
		int fillAlpha = Math.round(64 * pulse);
		context.method_25294(x, y, x + 16, y + 16, (fillAlpha << 24) | color);
		switch (highlight.style()) {
			case Border -> drawFrame(context, x, y, color, pulse);
			case Corners -> drawCorners(context, x, y, color, pulse);
			case Solid -> {
				return;
			}
			default -> drawGlow(context, x, y, color, pulse);
		}
	}

	/**
	 * Alpha multiplier that pulses with the current time; {@code pulse} sets the
	 * speed, and 0 or less gives a steady 0.8.
	 */
	public static float pulseAlpha(double pulse) {
		double p = Math.max(0.0, pulse);
		double t = System.currentTimeMillis() * p / 400.0;
		// 0.5 + 0.5 × sin maps into 0..1, so the result spans 0.6 to 1.0; with pulse 1 the sine
		// argument grows by 1 every 400 ms, a full cycle about every 2.5 seconds.
		return 0.6f + 0.4f * (0.5f + 0.5f * (float) Math.sin(t));
	}

	/**
	 * The outline sits one pixel outside the slot: the top and bottom bars span x-1 to x+17, while
	 * the side bars cover only the 16 rows between, so no pixel is painted twice.
	 */
	private static void drawFrame(class_332 c, int x, int y, int rgb, float a) {
		int color = (Math.round(255 * a) << 24) | rgb;
		c.method_25294(x - 1, y - 1, x + 17, y, color);
		c.method_25294(x - 1, y + 16, x + 17, y + 17, color);
		c.method_25294(x - 1, y, x, y + 16, color);
		c.method_25294(x + 16, y, x + 17, y + 16, color);
	}

	private static void drawGlow(class_332 c, int x, int y, int rgb, float a) {
		int spread = 4;
		for (int s = spread; s >= 1; s--) {
			// Alpha fades with distance; before scaling by the pulse, s = 4, 3, 2, 1 gives 22, 54,
			// 86, 118.
			int alpha = Math.round(Math.max(0, 150 - s * 32) * a);
			// outline ring at distance s
			fillRect(c, x - s, y - s, x + 16 + s, y + 16 + s, (alpha << 24) | rgb);
		}
		// Drawn last, over the faint s = 1 ring, this gives the glow a full-alpha inner edge.
		fillRect(c, x - 1, y - 1, x + 17, y + 17, (Math.round(255 * a) << 24) | rgb);
	}

	/**
	 * Each corner gets an L of two 5-pixel, 1-pixel-thick bars on the same 18-pixel box as
	 * drawFrame, with x2 and y2 as exclusive far edges.
	 */
	private static void drawCorners(class_332 c, int x, int y, int rgb, float a) {
		int color = (Math.round(255 * a) << 24) | rgb;
		int len = 5;
		int t = 1;
		int x1 = x - 1;
		int y1 = y - 1;
		int x2 = x + 17;
		int y2 = y + 17;
		c.method_25294(x1, y1, x1 + len, y1 + t, color);
		c.method_25294(x1, y1, x1 + t, y1 + len, color);
		c.method_25294(x2 - len, y1, x2, y1 + t, color);
		c.method_25294(x2 - t, y1, x2, y1 + len, color);
		c.method_25294(x1, y2 - t, x1 + len, y2, color);
		c.method_25294(x1, y2 - len, x1 + t, y2, color);
		c.method_25294(x2 - len, y2 - t, x2, y2, color);
		c.method_25294(x2 - t, y2 - len, x2, y2, color);
	}

	// Draws the 1px outline of the rectangle (x1, y1)-(x2, y2).
	private static void fillRect(class_332 c, int x1, int y1, int x2, int y2, int color) {
		c.method_25294(x1, y1, x2, y1 + 1, color);
		c.method_25294(x1, y2 - 1, x2, y2, color);
		c.method_25294(x1, y1, x1 + 1, y2, color);
		c.method_25294(x2 - 1, y1, x2, y2, color);
	}
}
