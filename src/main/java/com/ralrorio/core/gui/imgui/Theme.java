package com.ralrorio.core.gui.imgui;

/**
 * The ImGui menu themes, in the order of ThemeManager's palette rows. The four themes with accent ramps are
 * Plus themes.
 */
public enum Theme {
	CRESCENT(false),
	MIDNIGHT(false),
	OLED(false),
	DAYLIGHT(false),
	VIOLET(true),
	CRIMSON(true),
	SEAFOAM(true),
	ROSE(true);

	/** Whether the theme needs a Plus subscription. */
	public final boolean plus;

	Theme(boolean plus) {
		this.plus = plus;
	}

	/** The saved translucency amount (0..1), or none (0) when nothing was saved. */
	static float transitionFor(String theme, Float saved) {
		return saved == null ? 0f : Math.max(0f, Math.min(1f, saved));
	}

	/** The theme of a saved name; CRESCENT for none or an unknown one. */
	static Theme fromName(String name) {
		for (Theme theme : values()) {
			if (theme.name().equals(name)) return theme;
		}
		return CRESCENT;
	}
}
