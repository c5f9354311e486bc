/*
 * Produces timed text segments for a lyric line, used to highlight words as playback advances.
 * When the source word timings have differing starts they are used as they are; otherwise the line
 * text is split into characters and an estimated duration is spread over them. The segment's real
 * flag tells the two cases apart. Results are memoized in a small access-ordered map, so repeated
 * calls for the same line are cheap.
 */
package com.ralrorio.lyricstyle;

import com.ralrorio.core.music.Lyrics.Line;
import com.ralrorio.core.music.Lyrics.Word;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Per-word timings of a lyric line, either taken from the source or estimated. */
final class WordTiming {
    record Segment(String text, long start, long end, boolean real) {}

    private WordTiming() {
    }

    /**
     * Access order together with this eviction rule makes the map least-recently-used, holding at
     * most 96 lines.
     */
    private static final Map<String, List<Segment>> cache = new LinkedHashMap<>(64, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(java.util.Map.Entry<String, List<Segment>> eldest) {
            return size() > 96;
        }
    };

    /**
     * The method is synchronized because even a get reorders an access-ordered map.
     */
    static synchronized List<Segment> getWords(Line line, long nextMs) {
        String key = line.ms() + "|" + nextMs + "|" + line.text();
        List<Segment> words = cache.get(key);
        if (words == null) {
            words = buildWords(line, nextMs);
            cache.put(key, words);
        }
        return words;
    }

    /** End of the last segment, or {@code lineEnd} when there are none. */
    static long endTime(List<Segment> words, long lineEnd) {
        return words.isEmpty() ? lineEnd : words.get(words.size() - 1).end();
    }

    /** Uses the line's word timings when their starts differ; otherwise splits the text into
     *  characters and spreads an estimated duration over them by length. */
    private static List<Segment> buildWords(Line line, long nextMs) {
        List<Segment> out = new ArrayList<>();

        List<Word> words = line.words();
        if (words != null && words.size() > 1 && hasVaryingStarts(words)) {
            for (int i = 0; i < words.size(); ++i) {
                Word word = words.get(i);
                String text = word.text() == null ? "" : word.text().trim();
                if (text.isEmpty()) continue;

                long start = word.start();
                long end = word.end();
                // When a word has no positive duration, it ends at the next word's start, or for
                // the last word at most 600 ms later, capped by nextMs.
                if (end <= start) end = i + 1 < words.size() ? words.get(i + 1).start() : Math.min(nextMs, start + 600L);
                out.add(new Segment(text, start, end, true));
            }
            // If every word was blank, fall through to the estimate from the line text.
            if (!out.isEmpty()) return out;
        }

        String text = line.text() == null ? "" : line.text().trim();
        if (text.isEmpty()) return out;

        String[] glyphs = text.split("");
        // With no later line to bound it, the line is given 4000 ms.
        long lineEnd = nextMs > line.ms() ? nextMs : line.ms() + 4000L;
        long duration = Math.max(400L, lineEnd - line.ms());
        // Example: ms 1000, nextMs 3000, text "abc": the duration is 2000 and estimated is
        // min(1800, 1910) = 1800. The weights of 2.5 each give 600 ms per character, so the
        // segments are 1000–1600, 1600–2200 and 2200–2800.
        long estimated = Math.min((long) (duration * 0.9), glyphs.length * 520L + 350L);
        double weightSum = 0;
        for (String glyph : glyphs) weightSum += glyph.length() + 1.5;

        double cursor = line.ms();
        for (String glyph : glyphs) {
            double share = estimated * (glyph.length() + 1.5) / weightSum;
            out.add(new Segment(glyph, Math.round(cursor), Math.round(cursor + share), false));
            cursor += share;
        }
        return out;
    }

    /**
     * Only a start that differs from the first word's start counts, so all-equal starts fall back
     * to the estimate.
     */
    private static boolean hasVaryingStarts(List<Word> words) {
        long first = words.get(0).start();
        for (Word word : words) {
            if (word.start() != first) return true;
        }
        return false;
    }
}
