package com.ralrorio.lyricstyle;

/**
 * The "Lyrics style" choice: Karaoke is the word renderer of LyricStyleController, Floating the
 * LyricsRenderer blocks, Pill the LyricsStyle panel and Card the LyricStyleRenderer rows.
 */
public enum LayoutMode {
    Karaoke, Floating, Pill, Card
}
