package com.ralrorio.lyricstyle;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.core.music.Lyrics;
import com.ralrorio.core.music.LyricsFetcher;
import com.ralrorio.core.music.NowPlaying;

import java.util.List;

/**
 * Feeds the word renderer (LyricStyleController) the lyric line that is sung now: the line and
 * how long it lasts (until the next line, or 6 s for the last one). With nothing playing,
 * unsynced lyrics, before the first line or on a blank line the text is cleared.
 */
final class LyricsSync {
    private LyricsSync() {}

    static Setting[] createSettings() {
        return new Setting[0];
    }

    static void sync(Module music, NowPlaying np) throws Throwable {
        if (np == null) {
            LyricStyleController.clearText();
            return;
        }
        Lyrics.Song song = LyricsFetcher.getLyrics(np);
        List<Lyrics.Line> lines = song.lines();
        long clock = (long) LyricsStyle.lyricClockHandle.invoke(music, np);
        int index = song.synced() ? LyricsFetcher.findLineIndex(lines, clock) : -1;
        if (index < 0 || index >= lines.size() || lines.get(index).text() == null || lines.get(index).text().isBlank()) {
            LyricStyleController.clearText();
            return;
        }
        Lyrics.Line line = lines.get(index);
        long end = index + 1 < lines.size() ? lines.get(index + 1).ms() : line.ms() + 6000L;
        LyricStyleController.showText(line.text(), Math.max(1L, end - line.ms()));
    }
}
