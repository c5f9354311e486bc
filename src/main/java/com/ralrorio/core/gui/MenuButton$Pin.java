package com.ralrorio.core.gui;

/**
 * A menu button's position and size.
 */
record MenuButton$Pin(int x, int y, int w, int h) {
}
