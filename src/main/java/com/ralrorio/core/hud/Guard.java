package com.ralrorio.core.hud;

/** Frame style of an item highlight: fill only, 1px border, corner marks or a soft glow. */
public enum Guard {
	Solid,
	Border,
	Corners,
	Glow
}
