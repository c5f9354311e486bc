/*
 * Holds the per-item highlight record; DEFAULT fills fields a saved entry lacks.
 */
package com.ralrorio.core.hud;

/** Highlight looks for items. */
public final class ItemHighlights {
	public record Highlight(Guard style, int rgb, double pulse) {
		public static final Highlight DEFAULT = new Highlight(Guard.Solid, 0xFFEA6A, 1.0);
	}
}
