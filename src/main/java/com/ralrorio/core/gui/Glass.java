package com.ralrorio.core.gui;

import net.minecraft.class_332;

/**
 * The glass kinds under short names.
 */
public final class Glass {
	private Glass() {
	}

	public static final Kind WINDOW = Kind.WINDOW;
	public static final Kind CARD = Kind.CARD;
	public static final Kind CARD_ON = Kind.CARD_ON;
	public static final Kind CARD_OFF = Kind.CARD_OFF;
	public static final Kind WELL = Kind.WELL;
	public static final Kind LIVE = Kind.LIVE;
	public static final Kind POPOVER = Kind.POPOVER;

	/** The kinds of glass surface the menus draw. */
	public enum Kind {
		WINDOW, CARD, CARD_ON, CARD_OFF, WELL, LIVE, POPOVER
	}

	/**
	 * Intentionally a no-op.
	 */
	public static void mark(class_332 graphics) {
	}
}
