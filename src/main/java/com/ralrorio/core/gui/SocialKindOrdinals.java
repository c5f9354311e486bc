/*
 * Builds a table from EventKind ordinals to switch case numbers, REQUEST to 1 and ONLINE to 2,
 * leaving other kinds at 0 and skipping a constant absent at run time.
 */
package com.ralrorio.core.gui;

/** Ordinal map for switches on {@link com.ralrorio.core.social.EventKind}. */
class SocialKindOrdinals {
	static final int[] ordinalMap = loadOrdinalMap();

	private static int[] loadOrdinalMap() {
		int[] map = new int[com.ralrorio.core.social.EventKind.values().length];
		try { map[com.ralrorio.core.social.EventKind.REQUEST.ordinal()] = 1; }
		catch (NoSuchFieldError ignored) {}
		try { map[com.ralrorio.core.social.EventKind.ONLINE.ordinal()] = 2; }
		catch (NoSuchFieldError ignored) {}
		return map;
	}
}
