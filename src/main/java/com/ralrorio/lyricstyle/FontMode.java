package com.ralrorio.lyricstyle;

/** Font of the card renderer: Minecraft's own text renderer, or the client's SDF font (TextRenderer). */
public enum FontMode {
    Minecraft, Smooth
}
