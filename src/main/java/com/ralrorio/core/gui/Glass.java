package com.ralrorio.core.gui;

import net.minecraft.class_332;

/**
 * The glass kinds under short names.
 */
public final class Glass {
	private Glass() {
	}

	public static final Glass$Kind WINDOW = Glass$Kind.WINDOW;
	public static final Glass$Kind CARD = Glass$Kind.CARD;
	public static final Glass$Kind CARD_ON = Glass$Kind.CARD_ON;
	public static final Glass$Kind CARD_OFF = Glass$Kind.CARD_OFF;
	public static final Glass$Kind WELL = Glass$Kind.WELL;
	public static final Glass$Kind LIVE = Glass$Kind.LIVE;
	public static final Glass$Kind POPOVER = Glass$Kind.POPOVER;

	/**
	 * Intentionally a no-op.
	 */
	public static void mark(class_332 graphics) {
	}
}
