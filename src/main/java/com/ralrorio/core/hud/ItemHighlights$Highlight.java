package com.ralrorio.core.hud;

public record ItemHighlights$Highlight(Guard style, int rgb, double pulse) {
	public static final ItemHighlights$Highlight DEFAULT = new ItemHighlights$Highlight(Guard.Solid, 0xFFEA6A, 1.0);
}
