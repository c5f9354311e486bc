package com.ralrorio.core.gui.imgui;

/** A glyph's code point, pixel size and alpha values. */
record Im$Glyph(int cp, int w, int h, byte[] alpha) {}
