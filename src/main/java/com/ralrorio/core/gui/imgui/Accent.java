package com.ralrorio.core.gui.imgui;

/** The two colours of an accent border: the theme's accent and its soft companion. */
final class Accent {
	static final float[] primary = Flags.ACCENT;
	static final float[] secondary = Flags.ACCENT_SOFT;

	private Accent() {}
}
