package com.ralrorio.lyricstyle;

/** Layout of the card renderer (LyricStyleRenderer). */
public enum LayoutStyle {
    Panel
}
