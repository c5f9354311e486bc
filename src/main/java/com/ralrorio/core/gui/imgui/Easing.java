package com.ralrorio.core.gui.imgui;

import java.util.HashMap;
import java.util.Map;

/** Named animation clocks and the ease curve of the ImGui screens. */
final class Easing {
	private static final Map<String, Long> STARTS = new HashMap<>();

	private Easing() {}

	/** Starts (or restarts) the clock of an animation. */
	static void start(String key) {
		STARTS.put(key, System.nanoTime());
	}

	/** Seconds since the animation's clock started; 0 when it never did. */
	static float elapsed(String key) {
		Long start = STARTS.get(key);
		return start == null ? 0f : (System.nanoTime() - start) / 1e9f;
	}

	/** Ease-out cubic of t, clamped to 0..1. */
	static float ease(float t) {
		return com.ralrorio.clickgui.render.Easing.easeOutCubic(t);
	}

	/** An ImGui length on a vanilla-size screen in GUI pixels. */
	static float apply(float units) {
		return units / 1.7f;
	}
}
