package com.ralrorio.core.gui.imgui;

import com.ralrorio.ui.CrescentUi;

/** The accent colours of the ImGui menus (r, g, b, a), written in place by ThemeManager. */
public final class Flags {
	public static final float[] ACCENT = new float[4], ACCENT_DEEP = new float[4], ACCENT_SOFT = new float[4],
			ACCENT_ALT = new float[4], ACCENT_DEEP_FROM = new float[4], ACCENT_DEEP_TO = new float[4],
			ON_ACCENT = new float[4], HIGHLIGHT = new float[4], SECONDARY = new float[4], SHADOW = new float[4];

	static {
		// the menu accents the palette code starts from
		CrescentUi.color(ACCENT, 8219890, 1f);
		CrescentUi.color(ACCENT_DEEP, 6837716, 1f);
		CrescentUi.color(ACCENT_SOFT, 12103679, 1f);
		CrescentUi.color(ACCENT_ALT, 8219890, 1f);
		CrescentUi.color(ACCENT_DEEP_FROM, 6837716, 1f);
		CrescentUi.color(ACCENT_DEEP_TO, 6837716, 1f);
		CrescentUi.color(ON_ACCENT, 16777215, 1f);
		CrescentUi.color(HIGHLIGHT, 12103679, 1f);
		CrescentUi.color(SECONDARY, 12103679, 1f);
	}

	private Flags() {}
}
