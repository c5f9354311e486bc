/*
 * Turns an accent colour into a 24-bit RGB value by masking off the top byte, and formats that
 * value through a decoded pattern.
 */
package com.ralrorio.clickgui.model;

import com.ralrorio.crypto.StringDecoder;

public interface AccentPalette {
    int accentColor();

    default int getRgb() { return accentColor() & 0xFFFFFF; }

    default String getHex() {
        return String.format(StringDecoder.decode(""), getRgb());
    }
}
