package com.ralrorio.vexport.modules;

import com.ralrorio.crypto.StringDecoder;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;

public final class HudOverlayModule extends Module {
	public static HudOverlayModule instance;

	public final BooleanSetting showArmor = new BooleanSetting(StringDecoder.decode(""), true);
	public final BooleanSetting showPotions = new BooleanSetting(StringDecoder.decode(""), true);
	public final BooleanSetting compactLayout = new BooleanSetting(StringDecoder.decode(""), false);
	public final BooleanSetting showPotionTimers = new BooleanSetting(StringDecoder.decode(""), false);
	public final ColorSetting textColor = new ColorSetting(StringDecoder.decode(""), 0x667D6CF2, true);

	private static volatile boolean hudActive = false;

	public HudOverlayModule() {
		super(StringDecoder.decode(""), StringDecoder.decode(""), ModuleCategory.HUD, false);
		instance = this;
		addSettings(showArmor, showPotions, compactLayout, showPotionTimers, textColor);
		showPotionTimers.visibleWhen(showPotions::getValue);
		textColor.visibleWhen(() -> showPotions.getValue() && showPotionTimers.getValue());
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
