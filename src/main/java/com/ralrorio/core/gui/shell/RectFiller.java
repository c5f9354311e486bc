package com.ralrorio.core.gui.shell;

/**
 * Fills the rectangle between the two corners with the given color.
 */
interface RectFiller {
  void fill(int x1, int y1, int x2, int y2, int color);
}
