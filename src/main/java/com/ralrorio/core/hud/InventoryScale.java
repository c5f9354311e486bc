/*
 * Derives container-screen and HUD scale factors from HudModule's spacing value and the window
 * size. When that spacing value changes, it calls method_25410 on an open container screen.
 * updateScale compares the spacing value with the last one seen. getGuiScale and getHudScale share
 * one fit calculation, and the toGui helpers divide by the gui scale.
 */
package com.ralrorio.core.hud;

import com.ralrorio.core.mixins.HandledScreenSizeAccessor;
import com.ralrorio.core.module.modules.HudModule;

import net.minecraft.class_1041;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_465;

public final class InventoryScale {
	private InventoryScale() {
	}

	/**
	 * -1 differs from the 0 that currentScale returns without a HudModule, so after start or
	 * resetScale the next updateScale sees a change for any non-negative spacing.
	 */
	private static float lastScale = -1.0f;

	public static void updateScale() {
		float currentScale = currentScale();
		if (currentScale != lastScale) {
			lastScale = currentScale;
			refreshScreen();
		}
	}

	public static void resetScale() {
		lastScale = -1.0f;
		refreshScreen();
	}

	private static float currentScale() {
		HudModule hud = HudModule.getInstance();
		return hud == null ? 0.0f : (float) hud.getSpacing();
	}

	/**
	 * Acts only on an open class_465 screen, passing the window values that getGuiScale treats as
	 * screen width and height.
	 */
	private static void refreshScreen() {
		class_310 mc = class_310.method_1551();
		class_437 screen = mc.field_1755;
		if (screen instanceof class_465 && mc.method_22683() != null) {
			screen.method_25410(mc.method_22683().method_4486(), mc.method_22683().method_4502());
		}
	}

	/**
	 * Caps fitScale so the container background plus 16 pixels fits the screen, with a floor of
	 * 0.25. For example, fitScale 3, a 176x166 background and a 480x270 screen give caps 480/192 =
	 * 2.5 and 270/182 ≈ 1.48, so about 1.48 is returned.
	 */
	public static float getGuiScale() {
		float currentScale = currentScale();
		if (currentScale <= 0.0f) {
			return 1.0f;
		}
		class_1041 window = class_310.method_1551().method_22683();
		if (window == null) {
			return 1.0f;
		}
		// Scale relative to a 1920x1080 reference resolution
		float fitScale = currentScale
				* Math.min(window.method_4489() / 1920.0f, window.method_4506() / 1080.0f)
				/ Math.max(1, window.method_4495());
		// Defaults used when no container screen is open.
		float guiWidth = 176.0f;
		float guiHeight = 166.0f;
		class_437 screen = class_310.method_1551().field_1755;
		if (screen instanceof class_465) {
			class_465<?> hs = (class_465<?>) screen;
			HandledScreenSizeAccessor hs2 = (HandledScreenSizeAccessor) hs;
			guiWidth = Math.max(1, hs2.crescent$bgWidth());
			guiHeight = Math.max(1, hs2.crescent$bgHeight());
		}
		int screenW = window.method_4486();
		int screenH = window.method_4502();
		float minScale = 0.25f;
		float scale = Math.max(minScale,
				Math.min(fitScale, Math.min(screenW / (guiWidth + 16.0f), screenH / (guiHeight + 16.0f))));
		return scale;
	}

	public static float getHudScale() {
		float currentScale = currentScale();
		if (currentScale <= 0.0f) {
			return 1.0f;
		}
		class_1041 window = class_310.method_1551().method_22683();
		if (window == null) {
			return 1.0f;
		}
		float fitScale = currentScale
				* Math.min(window.method_4489() / 1920.0f, window.method_4506() / 1080.0f)
				/ Math.max(1, window.method_4495());

		// Unlike the gui scale, this is floored at 1, so it never shrinks the HUD.
		return Math.max(1.0f, fitScale);
	}

	public static boolean isScaledScreen() {
		return class_310.method_1551().field_1755 instanceof class_465 && getGuiScale() != 1.0f;
	}

	public static double toGui(double value) {
		return value / getGuiScale();
	}

	public static int toGui(int value) {
		// Rounds up, so 10 at scale 3 gives 4, not 3.
		return (int) Math.ceil(value / getGuiScale());
	}

	public static class_11909 toGuiDimensions(class_11909 original) {
		return new class_11909(original.comp_4798() / getGuiScale(), original.comp_4799() / getGuiScale(),
				original.comp_4800());
	}

	private static boolean guiEnabled;
	private static boolean hudEnabled;

	/**
	 * These flags are only stored here and are not read by this class.
	 */
	public static boolean isGuiEnabled() {
		return guiEnabled;
	}

	public static void setGuiEnabled(boolean enabled) {
		guiEnabled = enabled;
	}

	public static boolean isHudEnabled() {
		return hudEnabled;
	}

	public static void setHudEnabled(boolean enabled) {
		hudEnabled = enabled;
	}
}
