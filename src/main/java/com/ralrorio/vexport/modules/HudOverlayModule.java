/*
 * Declares five settings for a HUD overlay and registers them in a fixed order. The recolor option
 * is hidden unless the title is shown, and the colour is hidden unless both are on. A static
 * volatile flag follows enable state so isHudActive needs no instance.
 */
package com.ralrorio.vexport.modules;

import com.ralrorio.crypto.StringDecoder;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;

public final class HudOverlayModule extends Module {
	/**
	 * Set by the constructor, so it refers to the most recently built instance.
	 */
	public static HudOverlayModule instance;

	public final BooleanSetting hideNumbers = new BooleanSetting(StringDecoder.decode(""), true);
	public final BooleanSetting showTitle = new BooleanSetting(StringDecoder.decode(""), true);
	public final BooleanSetting forceShadow = new BooleanSetting(StringDecoder.decode(""), false);
	public final BooleanSetting recolorTitle = new BooleanSetting(StringDecoder.decode(""), false);
	public final ColorSetting titleColor = new ColorSetting(StringDecoder.decode(""), 0x667D6CF2, true);

	private static volatile boolean hudActive = false;

	public HudOverlayModule() {
		super(StringDecoder.decode(""), StringDecoder.decode(""), ModuleCategory.HUD, false);
		instance = this;
		addSettings(hideNumbers, showTitle, forceShadow, recolorTitle, titleColor);
		recolorTitle.visibleWhen(showTitle::getValue);
		// Given as a supplier, so visibility follows later changes to either toggle.
		titleColor.visibleWhen(() -> showTitle.getValue() && recolorTitle.getValue());
	}

	public static boolean isHudActive() {
		return hudActive;
	}

	@Override
	public void onEnable() {
		hudActive = true;
	}

	@Override
	public void onDisable()  {
		hudActive = false;
	}
}
