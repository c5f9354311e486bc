/*
 * Supplies the look of a fuse countdown label. formatLabel turns the remaining fuse ticks into
 * text, and computeTint blends the text colour towards the flash colour as the fuse runs down.
 * getFadeColor gives the optional fade colour, and the public settings can also be read directly.
 */
package com.ralrorio.vexport.modules;

import com.ralrorio.crypto.StringDecoder;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;

import java.util.Locale;

public final class TntTimerModule extends Module {

	public final DoubleSetting labelMode = new DoubleSetting(StringDecoder.decode(""), 0, 2, 1, 1);
	public final ColorSetting textColor = new ColorSetting(StringDecoder.decode(""), 0xFFFFFFFF, false);
	public final BooleanSetting enableFlash = new BooleanSetting(StringDecoder.decode(""), true);
	public final ColorSetting flashColor = new ColorSetting(StringDecoder.decode(""), 0xFFFF4040, false);
	public final BooleanSetting useFadeColor = new BooleanSetting(StringDecoder.decode(""), true);
	public final ColorSetting fadeColor = new ColorSetting(StringDecoder.decode(""), 0x66000000, true);
	public final DoubleSetting labelScale = new DoubleSetting(StringDecoder.decode(""), 0.5, 3.0, 1.0, 0.1);
	public final BooleanSetting seeThrough = new BooleanSetting(StringDecoder.decode(""), false);

	/**
	 * Holds three formats, chosen by labelMode; each one receives the fuse in seconds as a float.
	 */
	private final String[] labelFormats = {
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode("")
	};

	public TntTimerModule() {
		super(StringDecoder.decode(""), StringDecoder.decode(""), ModuleCategory.RENDER, false);
		addSettings(labelMode, textColor, enableFlash, flashColor, useFadeColor, fadeColor, labelScale, seeThrough);
		flashColor.visibleWhen(enableFlash::getValue);
		fadeColor.visibleWhen(useFadeColor::getValue);
	}

	public String formatLabel(float fuseTicks) {
		// Clamping the mode to 0..2 keeps an out-of-range value from indexing past the array.
		String fmt = labelFormats[Math.max(0, Math.min(2, labelMode.getIntValue()))];
		// Locale.ROOT keeps the decimal separator a dot whatever the system locale is; 30 ticks
		// become 1.5 seconds.
		return String.format(Locale.ROOT, fmt, fuseTicks / 20.0f);
	}

	public int computeTint(float fuseTicks) {
		int base = textColor.getPacked() | 0xFF000000;
		if (!enableFlash.getValue()) return base;
		int target = flashColor.getPacked() | 0xFF000000;
		// Urgency is 0 at 80 ticks or more and rises linearly to 1 at 0; for example, 20 ticks
		// gives 0.75.
		float urgency = 1.0f - Math.max(0.0f, Math.min(1.0f, fuseTicks / 80.0f));
		// Each channel moves the urgency fraction of the way from base to target and is then
		// truncated: base 255 and target 64 at 0.75 give 111.75, stored as 111.
		int r = (int) (((base >> 16) & 0xFF) + (((target >> 16) & 0xFF) - ((base >> 16) & 0xFF)) * urgency);
		int g = (int) (((base >> 8)  & 0xFF) + (((target >> 8)  & 0xFF) - ((base >> 8)  & 0xFF)) * urgency);
		int b = (int) ((base         & 0xFF) + (((target)       & 0xFF) - ((base)       & 0xFF)) * urgency);
		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}

	public int getFadeColor() {
		// When the toggle is off, this returns 0.
		return useFadeColor.getValue() ? fadeColor.getPacked() : 0;
	}
}
