package com.ralrorio.core.hud;

import com.ralrorio.core.gui.HudStyle;

/** Maps each HudStyle.Look to the panel case HudLayout draws for it (1 plain, 2 outline, 3 glass, 4 brackets). */
final class HudLookMap {
	static final int[] lookOrdinals = new int[HudStyle.Look.values().length];

	static {
		lookOrdinals[HudStyle.Look.None.ordinal()] = 1;
		lookOrdinals[HudStyle.Look.Outline.ordinal()] = 2;
		lookOrdinals[HudStyle.Look.Glass.ordinal()] = 3;
		lookOrdinals[HudStyle.Look.Brackets.ordinal()] = 4;
	}

	private HudLookMap() {
	}
}
