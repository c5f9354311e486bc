package com.ralrorio.core.music;

import java.util.List;

/** Lyrics of a song: timed lines made of timed words (times in ms from the song start). */
public final class Lyrics {
    private Lyrics() {
    }

    public record Word(String text, long start, long end) {
    }

    /** one lyric line starting at ms; words carry their own timing */
    public record Line(long ms, String text, List<Word> words) {
    }

    /** synced is false when the line times were spread over the song rather than given */
    public record Song(List<Line> lines, boolean synced) {
    }
}
