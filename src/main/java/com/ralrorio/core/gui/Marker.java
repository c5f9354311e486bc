package com.ralrorio.core.gui;

/**
 * Marks the client's own screens: their vanilla background is never drawn, and outside a
 * world they get the client's backdrop (ScreenBackgroundMixin).
 */
public interface Marker {
}
