package com.ralrorio.core.gui.shell;

/** A rectangle given by its corner and size. {@link #NONE} is the empty rectangle. */
public record Rect(int x, int y, int w, int h) {
	public static final Rect NONE = new Rect(0, 0, 0, 0);

	/** Edges count as inside on all four sides. */
	public boolean has(double px, double py) {
		return px >= x && px <= x + w && py >= y && py <= y + h;
	}

	public int right() {
		return x + w;
	}

	public int bottom() {
		return y + h;
	}
}
