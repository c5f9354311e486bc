package com.ralrorio.core.render;

/** Lyric words floating in the world. */
public final class LyricWords {
    record Floater(String text, float w, double x, double y, double z, float size, long start, long end) {
    }
}
