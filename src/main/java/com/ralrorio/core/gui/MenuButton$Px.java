package com.ralrorio.core.gui;

/** A pixel span from (x0, y0) to (x1, y1) with a value {@code d}. */
record MenuButton$Px(int x0, int y0, int x1, int y1, float d) {
}
