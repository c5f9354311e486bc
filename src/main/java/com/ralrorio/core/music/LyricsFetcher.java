/*
 * Fetches lyrics for the current track from web services and turns them into timed lines and words
 * for display. getLyrics answers at once from a shared cache. On a miss it marks the key as
 * loading and hands the work to a single daemon worker, where fetchInBackground runs fetchLyrics.
 * fetchLyrics tries a direct lookup, then a search ranked by bestMatch, then a second service
 * through searchLyricsText. Raw text is parsed by parseLrc when it carries timestamps or spread
 * evenly by toLines when it does not, and both end in parseLine for word timings. The cache, the
 * retry-time map and the current key are the state shared by the calling thread and the worker.
 */
package com.ralrorio.core.music;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.optimize.LruCache;
import com.ralrorio.runtime.StringDecoder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LyricsFetcher {
    /**
     * Returned whenever no lyrics are ready; it is compared by reference, so this exact instance
     * must be used rather than an equal copy.
     */
    public static final Lyrics.Song emptySong;
    /**
     * Marker stored in songCache while a fetch is queued or running; it is built like emptySong,
     * so the two are told apart only by reference.
     */
    private static final Lyrics.Song loadingSong;
    private static final String searchHost;
    private static final String tagPrefix;
    private static final String apiBase;
    /**
     * Group 1 holds the minutes and group 2 the seconds of a line timestamp, as read by toMillis
     * in parseLrc; searchLyricsText also uses it to accept only text with at least one timestamp.
     */
    private static final Pattern timestampPattern;
    /**
     * Groups 1 and 2 give a word's start time and group 3 the text that follows it, as consumed in
     * parseLine.
     */
    private static final Pattern wordTimestampPattern;
    private static final Pattern bracketPattern;
    private static final Pattern featurePattern;
    private static final Pattern suffixPattern;
    private static final Pattern separatorPattern;
    private static final Pattern versionPattern;
    private static final Pattern artistTitlePattern;
    private static final Pattern whitespaceNoisePattern;
    private static final Pattern metadataPattern;
    private static final long cacheTtlMs;
    private static final long maxWaitMs;
    private static final int retryLimit;
    /**
     * Keyed by NowPlaying.artKey; holds loadingSong, emptySong or a found song, and is written
     * from both the caller's thread and the worker thread, hence the synchronized wrapper.
     */
    private static final Map<String, Lyrics.Song> songCache;
    /**
     * Earliest time in epoch milliseconds at which an empty or failed key may be fetched again;
     * the entry is removed when a fetch finds lyrics.
     */
    private static final Map<String, Long> expiryTimes;
    /**
     * Last key asked for by getLyrics; volatile so the worker sees the newest value when deciding
     * whether a queued fetch is still wanted.
     */
    private static volatile String currentArtKey;
    /**
     * One thread, so queued fetches run one at a time in submission order.
     */
    private static final ExecutorService executor;
    public static boolean disabled = false;

    private LyricsFetcher() {
    }

    /**
     * Never blocks: it returns the cached song, or emptySong while a fetch is pending or waiting
     * out its retry time. Blank titles return emptySong without touching the cache or
     * currentArtKey.
     */
    public static Lyrics.Song getLyrics(NowPlaying nowPlaying) {
        if (nowPlaying.title().isBlank()) {
            return emptySong;
        }
        String key = nowPlaying.artKey();
        // Recorded before any early return so that queued fetches for earlier tracks see they are
        // stale.
        currentArtKey = key;

        Lyrics.Song cached = songCache.get(key);
        if (cached == loadingSong) {
            return emptySong;
        }
        // A cached emptySong is not final: it falls through to the retry-time check, so the key is
        // fetched again once its time in expiryTimes has passed.
        if (cached != null && cached != emptySong) {
            return cached;
        }

        Long retryAt = expiryTimes.get(key);
        if (retryAt != null && System.currentTimeMillis() < retryAt) {
            return emptySong;
        }
        // Storing the marker before submitting means repeated calls for the same key hit the
        // loadingSong branch while the fetch runs and queue nothing more.
        songCache.put(key, loadingSong);
        executor.submit(() -> {
            fetchInBackground(key, nowPlaying);
        });
        return emptySong;
    }

    /**
     * Result order: an instrumental track gives emptySong, and timed lyrics from the first source
     * win. Plain lyrics are held while the second source is tried, and timed text found there
     * replaces them. An exception is rethrown only when nothing at all was found, and the first
     * error recorded is the one thrown.
     */
    private static Lyrics.Song fetchLyrics(NowPlaying nowPlaying) throws Exception {
        // Rounded to whole seconds, e.g. 215600 ms gives 216. Zero or less means the length is
        // unknown, and duration filters are then skipped downstream.
        long durationSecs = Math.round(nowPlaying.durationMs() / 1000.0);
        String[] cleaned = splitTitleArtist(nowPlaying.title(), nowPlaying.artist());
        String title = cleaned[0];
        String artist = cleaned[1];
        Lyrics.Song result = emptySong;
        Exception lastError = null;

        try {
            String[] sources = searchLyricsSources(nowPlaying, title, artist, durationSecs);
            // Null from searchLyricsSources marks an instrumental track, so the second source is
            // not tried.
            if (sources == null) {
                return emptySong;
            }
            if (sources[0] != null) {
                return new Lyrics.Song(parseLrc(sources[0]), true);
            }
            if (sources[1] != null) {
                result = new Lyrics.Song(toLines(sources[1], nowPlaying.durationMs()), false);
            }
        } catch (Exception ex) {
            lastError = ex;
        }

        try {
            // Reached also when the first source threw or gave only plain text, so a failure there
            // does not stop this attempt.
            String timedText = searchLyricsText(title, artist, durationSecs);
            if (timedText != null) {
                return new Lyrics.Song(parseLrc(timedText), true);
            }
        } catch (Exception ex) {
            if (lastError == null) {
                lastError = ex;
            }
        }

        // Plain lyrics found earlier hide any error from the second source.
        if (result != emptySong) {
            return result;
        }
        if (lastError == null) {
            return result;
        }
        throw lastError;
    }

    /**
     * Returns {timed lyrics, null} on a good match, {null, untimed lyrics} otherwise,
     * or null when the track is reported as instrumental.
     */
    private static String[] searchLyricsSources(NowPlaying nowPlaying, String title, String artist, long durationSecs) throws Exception {
        // Left empty when the length is unknown, so the lookup is not narrowed by duration.
        String durationParam;
        if (durationSecs > 0L) {
            durationParam = strings[10] + durationSecs;
        } else {
            durationParam = "";
        }

        // Insertion-ordered set: the raw title and artist are tried before the cleaned ones. If
        // cleaning changed nothing, the identical second query is dropped.
        Set<String> queries = new LinkedHashSet<>();
        String enTitle = encode(nowPlaying.title());
        String enArtist = encode(nowPlaying.artist());
        queries.add(strings[0] + enTitle + strings[56] + enArtist + durationParam);
        String title2 = encode(title);
        String artist2 = encode(artist);
        queries.add(strings[29] + title2 + strings[57] + artist2 + durationParam);
        String plainLyrics = null;
        String syncedFallback = null;
        IOException lastError = null;
        boolean successfulFetch = false;

        // First phase: direct lookups, each answering with a single JSON object.
        for (String query : queries) {
            JsonElement root;
            try {
                root = fetchJson(strings[24] + query);
                successfulFetch = true;
            } catch (IOException ex) {
                lastError = ex;
                continue;
            }
            if (root == null || !root.isJsonObject()) {
                continue;
            }

            JsonObject result = root.getAsJsonObject();
            // When this check passes, the whole search ends with null, which fetchLyrics reads as
            // an instrumental track.
            if (result.has(strings[17]) && result.get(strings[39]).getAsBoolean()) {
                return null;
            }

            String synced = selectLyrics(result, durationSecs);
            // Timed lyrics are returned at once only when their script, Latin or not, agrees with
            // the title's. Otherwise the first timed text is kept as a fallback in case nothing
            // better turns up.
            if (synced != null && isMostlyLatin(synced) == isMostlyLatin(title)) {
                return new String[]{synced, null};
            }
            if (syncedFallback == null) {
                syncedFallback = synced;
            }
            if (plainLyrics == null) {
                plainLyrics = getStringOrNull(result, strings[11]);
            }
        }

        // Second phase: searches that answer with an array, ranked by bestMatch. One query is by
        // fields without a duration filter, and one is free text of artist then title.
        String title3 = encode(title);
        String artist3 = encode(artist);
        String searchQuery = strings[29] + title3 + strings[57] + artist3;
        String combinedQuery = encode(artist + " " + title);
        for (String query : List.of(searchQuery, strings[51] + combinedQuery)) {
            JsonElement root;
            try {
                root = fetchJson(strings[49] + query);
                successfulFetch = true;
            } catch (IOException ex) {
                lastError = ex;
                continue;
            }
            if (root == null || !root.isJsonArray()) {
                continue;
            }

            JsonObject match = bestMatch(root.getAsJsonArray(), title, artist, durationSecs);
            if (match == null) {
                continue;
            }

            String synced = selectLyrics(match, durationSecs);
            if (synced != null && isMostlyLatin(synced) == isMostlyLatin(title)) {
                return new String[]{synced, null};
            }
            if (syncedFallback == null) {
                syncedFallback = synced;
            }
            if (plainLyrics == null) {
                plainLyrics = getStringOrNull(match, strings[11]);
            }
        }

        // A timed fallback with a script mismatch still beats plain text.
        if (syncedFallback != null) {
            return new String[]{syncedFallback, null};
        }
        // Errors surface only when no request succeeded. A completed request that found nothing
        // yields {null, plainLyrics}, where plainLyrics may itself be null.
        if (!successfulFetch && lastError != null) {
            throw lastError;
        }
        return new String[]{null, plainLyrics};
    }

    /**
     * Searches a second service by free text and returns its lyrics only when they contain at
     * least one line timestamp, otherwise null. HTTP failures from fetchJson propagate to
     * fetchLyrics.
     */
    private static String searchLyricsText(String title, String artist, long durationSecs) throws Exception {
        String combinedQuery = encode(artist + " " + title);
        JsonElement root = fetchJson(strings[12] + combinedQuery);
        if (root == null || !root.isJsonObject()) {
            return null;
        }
        if (!root.getAsJsonObject().has(strings[1])) {
            return null;
        }

        JsonObject data = root.getAsJsonObject().getAsJsonObject(strings[40]);
        if (data == null || !data.has(strings[9])) {
            return null;
        }

        // Starting value for the chosen id; the lyrics request is made only if id ends up
        // non-negative.
        long id = decodeLong(16072, 4646972314500153006L);
        double best = 0.0;
        for (JsonElement element : data.getAsJsonArray(strings[4])) {
            JsonObject song = element.getAsJsonObject();
            if (!song.has(strings[20]) || !song.has(strings[8])) {
                continue;
            }
            if (durationSecs > 0L) {
                // This service's duration is divided by 1000 before comparing, so it is read in
                // milliseconds. When the track length is known, a song more than 3 seconds off is
                // rejected.
                double durationDiff = getDuration(song) / 1000.0 - durationSecs;
                if (Math.abs(durationDiff) > 3.0) {
                    continue;
                }
            }

            double artistScore = 0.0;
            // The artist score is the best similarity over all artists listed for the song, so one
            // matching credit is enough.
            for (JsonElement artistElement : song.getAsJsonArray(strings[19])) {
                artistScore = Math.max(artistScore, similarity(artist, getString(artistElement.getAsJsonObject(), strings[41])));
            }
            double titleScore = similarity(title, cleanTitle(getString(song, strings[48])));
            if (titleScore < 0.7) {
                continue;
            }
            if (artistScore < 0.5) {
                continue;
            }
            // Strictly greater, so on a tie the earlier song in the response keeps its place.
            if (titleScore + artistScore > best) {
                best = titleScore + artistScore;
                id = song.get(strings[27]).getAsLong();
            }
        }

        if (id < 0L) {
            return null;
        }

        JsonElement lyricsRoot = fetchJson(strings[55] + id);
        if (lyricsRoot == null || !lyricsRoot.isJsonObject()) {
            return null;
        }

        JsonObject response = lyricsRoot.getAsJsonObject();
        if (!response.has(strings[47])) {
            return null;
        }
        if (response.has(strings[21]) && response.get(strings[46]).getAsBoolean()) {
            return null;
        }

        JsonObject metadata = response.getAsJsonObject(strings[3]);
        String source = getString(metadata, strings[31]);
        // Untimed text is discarded here, since fetchLyrics only uses this source for timed
        // lyrics.
        return timestampPattern.matcher(source).find() ? source : null;
    }

    /**
     * Returns {cleaned title, cleaned artist}. If the whole title matches artistTitlePattern, its
     * first group replaces the artist unless blank, and its second group becomes the title.
     * Otherwise a versionPattern match is taken only when the given artist and the first group
     * overlap after normalize, or the second group contains the artist.
     */
    static String[] splitTitleArtist(String title, String artist) {
        String artistPart = whitespaceNoisePattern.matcher(artist.trim()).replaceAll("");
        String titlePart = title;

        Matcher separator = artistTitlePattern.matcher(title);
        if (separator.matches()) {
            if (!separator.group(1).isBlank()) {
                artistPart = separator.group(1);
            }
            titlePart = separator.group(2);
        } else {
            separator = versionPattern.matcher(title);
            if (separator.matches()) {
                String normalArtist = normalize(artistPart);
                String artistTitle = normalize(separator.group(1));
                // Both sides must be non-empty, since an empty string is contained in any string
                // and would make every containment check pass.
                if (!normalArtist.isEmpty() && !artistTitle.isEmpty()
                        && (artistTitle.contains(normalArtist) || normalArtist.contains(artistTitle)
                        || normalize(separator.group(2)).contains(normalArtist))) {
                    artistPart = separator.group(1);
                    titlePart = separator.group(2);
                }
            }
        }

        return new String[]{cleanTitle(titlePart), stripSuffix(artistPart)};
    }

    /**
     * Lowercases with the root locale so the result does not depend on the default locale, then
     * removes every match of the pattern at strings[25]; similarity and splitTitleArtist compare
     * only these forms.
     */
    private static String normalize(String value) {
        return value.toLowerCase(Locale.ROOT).replaceAll(strings[25], "");
    }

    /**
     * Returns the timed lyrics field of a result, or null when it is blank or when both durations
     * are known and differ by more than 3 seconds; here the durations are compared in seconds
     * directly.
     */
    private static String selectLyrics(JsonObject object, long durationSecs) {
        double duration = getDuration(object);
        if (durationSecs > 0L && duration > 0.0 && Math.abs(duration - durationSecs) > 3.0) {
            return null;
        }
        return getStringOrNull(object, strings[26]);
    }

    /**
     * Returns the highest-scoring candidate, or null when none has usable lyrics with a title
     * score of at least 0.7 and an artist score of at least 0.5.
     */
    static JsonObject bestMatch(JsonArray results, String title, String artist, long durationSecs) {
        JsonObject best = null;
        double bestScore = 0.0;

        for (JsonElement element : results) {
            if (!element.isJsonObject()) {
                continue;
            }

            JsonObject candidate = element.getAsJsonObject();
            double duration = getDuration(candidate);
            // An unknown duration on either side counts as a match
            boolean durationWithin = durationSecs <= 0L || duration <= 0.0 || Math.abs(duration - durationSecs) <= 3.0;
            // Timed lyrics count only when the duration fits; otherwise the candidate can still
            // qualify on plain lyrics alone.
            boolean hasTimed = durationWithin && getStringOrNull(candidate, strings[34]) != null;
            if (!hasTimed && getStringOrNull(candidate, strings[50]) == null) {
                continue;
            }

            double titleScore = similarity(title, cleanTitle(getString(candidate, strings[33])));
            double artistScore = similarity(artist, stripSuffix(getString(candidate, strings[5])));
            if (titleScore < 0.7) {
                continue;
            }
            if (artistScore < 0.5) {
                continue;
            }

            String lyrics = hasTimed ? getStringOrNull(candidate, strings[26]) : getStringOrNull(candidate, strings[11]);
            boolean sameScript = lyrics != null && isMostlyLatin(title) == isMostlyLatin(lyrics);
            // Example: title 1.0, artist 0.8, timed, duration in range and same script gives 1.0 +
            // 0.8 + 1 + 0.5 + 0.25 = 3.55. A timed match earns at least 1.5 in bonuses and a plain
            // one at most 0.75, so timed wins at equal similarity.
            double score = titleScore + artistScore + (hasTimed ? 1 : 0) + (durationWithin ? 0.5 : 0.0) + (sameScript ? 0.25 : 0.0);
            // Strict comparison keeps the earlier candidate on ties. Every survivor scores at
            // least 1.2, so the first one always replaces null.
            if (score > bestScore) {
                best = candidate;
                bestScore = score;
            }
        }

        return best;
    }

    /**
     * Counts only letters, walking by code point so characters outside the Basic Multilingual
     * Plane count once. Ties, including text with no letters at all, count as Latin.
     */
    static boolean isMostlyLatin(String text) {
        int latin = 0;
        int other = 0;

        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);
            if (!Character.isLetter(codePoint)) {
                continue;
            }
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.LATIN) {
                ++latin;
            } else {
                ++other;
            }
        }

        return latin >= other;
    }

    /**
     * Strips bracketed parts, featured-artist text and suffixes in turn, then applies one more
     * replacement. If nothing is left, the trimmed original is returned so a title is never
     * emptied.
     */
    static String cleanTitle(String title) {
        String cleaned = bracketPattern.matcher(title).replaceAll("");
        cleaned = featurePattern.matcher(cleaned).replaceAll("");
        cleaned = suffixPattern.matcher(cleaned).replaceAll("");
        cleaned = cleaned.replaceAll(strings[32], StringDecoder.decode("")).trim();
        return cleaned.isEmpty() ? title.trim() : cleaned;
    }

    /**
     * Keeps only the text before the first separator match, since the limit of 2 stops at the
     * first split. As in cleanTitle, an empty result falls back to the trimmed input.
     */
    static String stripSuffix(String title) {
        String stripped = separatorPattern.split(title, 2)[0].trim();
        return stripped.isEmpty() ? title.trim() : stripped;
    }

    /**
     * Returns a score from 0 to 1: one minus the edit distance divided by the longer normalized
     * length. Equal normalized strings give 1, even when both are empty; one empty side gives 0.
     */
    static double similarity(String a, String b) {
        String titleA = normalize(a);
        String titleB = normalize(b);
        if (titleA.equals(titleB)) {
            return 1.0;
        }
        if (titleA.isEmpty() || titleB.isEmpty()) {
            return 0.0;
        }

        // Levenshtein distance over a single row
        int[] previous = new int[titleB.length() + 1];
        for (int j = 0; j <= titleB.length(); ++j) {
            previous[j] = j;
        }

        // previous holds the last computed row. diagonal carries the row-above value of
        // previous[j-1], and above saves previous[j] before it is overwritten.
        for (int i = 1; i <= titleA.length(); ++i) {
            int diagonal = previous[0];
            previous[0] = i;
            for (int j = 1; j <= titleB.length(); ++j) {
                int above = previous[j];
                int cost = titleA.charAt(i - 1) == titleB.charAt(j - 1) ? 0 : 1;
                // At this point previous[j] still holds the row-above value and previous[j-1]
                // already holds the current row's, so these are the two single-edit moves.
                int insert = previous[j] + 1;
                int delete = previous[j - 1] + 1;
                previous[j] = Math.min(Math.min(insert, delete), diagonal + cost);
                diagonal = above;
            }
        }

        // Example: normalized lengths 6 and 7 with a distance of 3 give 1 - 3/7, about 0.571. That
        // fails the 0.7 title threshold but passes the 0.5 artist one.
        return 1.0 - (double) previous[titleB.length()] / Math.max(titleA.length(), titleB.length());
    }

    /**
     * Gives untimed lyrics evenly spaced times: blank lines are dropped and the track length is
     * split into equal slots. For example, 12000 ms over 4 lines gives starts 0, 3000, 6000 and
     * 9000, and the last line ends at 12000.
     */
    static List<Lyrics.Line> toLines(String lyrics, long durationMs) {
        List<String> lines = new ArrayList<>();
        for (String line : lyrics.split(StringDecoder.decode(""))) {
            if (!line.isBlank()) {
                lines.add(line.trim());
            }
        }

        long totalDuration;
        if (durationMs > 0L) {
            totalDuration = durationMs;
        } else {
            // With no known track length, each line gets a fixed share taken from the key table.
            totalDuration = (long) lines.size() * decodeLong(11815, 4068963206563475022L);
        }

        List<Lyrics.Line> out = new ArrayList<>(lines.size());
        for (int i = 0; i < lines.size(); ++i) {
            // Multiplying before dividing keeps the slots summing exactly to the total despite
            // integer division. With no lines the loop never runs, so there is no division by
            // zero.
            long start = totalDuration * i / lines.size();
            long end = totalDuration * (i + 1) / lines.size();
            out.add(parseLine(start, lines.get(i), end));
        }

        return out;
    }

    /**
     * Blank strings become null, including the empty string returned for a missing or
     * non-primitive field.
     */
    private static String getStringOrNull(JsonObject object, String key) {
        String value = getString(object, key);
        return value.isBlank() ? null : value;
    }

    /**
     * Missing keys, objects and arrays give an empty string instead of throwing.
     */
    private static String getString(JsonObject object, String key) {
        if (!object.has(key)) {
            return "";
        }
        if (!object.get(key).isJsonPrimitive()) {
            return "";
        }
        return object.get(key).getAsString();
    }

    /**
     * Zero means unknown to every caller. The units follow the service: searchLyricsText divides
     * by 1000, the other callers do not.
     */
    private static double getDuration(JsonObject object) {
        if (!object.has(strings[18])) {
            return 0.0;
        }
        if (!object.get(strings[54]).isJsonPrimitive()) {
            return 0.0;
        }
        return object.get(strings[54]).getAsDouble();
    }

    private static JsonElement fetchJson(String url) throws Exception {
        int attempt = 0;

        while (true) {
            HttpResponse<String> response = MusicHttp.client.send(HttpRequest.newBuilder(URI.create(url))
                    .header(strings[16], strings[42])
                    .timeout(Duration.ofSeconds(decodeLong(13301, 1382525084066460571L))).GET().build(),
                    HttpResponse.BodyHandlers.ofString());
            int status = response.statusCode();

            // Only a 200 status yields parsed JSON. Any other status below 500 except 429 yields
            // null, so callers treat it as no result rather than an error.
            if (status != 429 && status < 500) {
                return status == 200 ? JsonParser.parseString(response.body()) : null;
            }

            // Rate limited or server error: retry once after a pause
            if (attempt == 0) {
                // Exactly one retry: a second 429 or 5xx in a row throws an IOException carrying
                // the status and URL, which searchLyricsSources counts as a failed request.
                Thread.sleep(decodeLong(6697, 5299629554981673550L));
                ++attempt;
                continue;
            }

            throw new IOException(strings[43] + status + strings[22] + url);
        }
    }

    /**
     * Form-encodes as UTF-8, then replaces one substring with strings[7] throughout the result.
     */
    private static String encode(String val) {
        return URLEncoder.encode(val, StandardCharsets.UTF_8).replace(StringDecoder.decode(""), strings[7]);
    }

    /**
     * Builds lines sorted by time from timestamped text. Only timestamps at the very start of a
     * line, back to back, are read, so a line tagged with two times yields two entries with the
     * same text. Lines whose remaining text matches metadataPattern are dropped.
     */
    public static List<Lyrics.Line> parseLrc(String content) {
        List<Lyrics.Line> lines = new ArrayList<>();

        for (String lineText : content.split(StringDecoder.decode(""))) {
            Matcher matcher = timestampPattern.matcher(lineText);
            List<Long> timestamps = new ArrayList<>();
            int textStart = 0;

            // Stops at the first gap between timestamps, so a timestamp later in the text stays
            // part of the lyric.
            while (matcher.find() && matcher.start() == textStart) {
                timestamps.add(toMillis(matcher.group(1), matcher.group(2)));
                textStart = matcher.end();
            }

            String text = lineText.substring(textStart).trim();
            if (metadataPattern.matcher(text).find()) {
                continue;
            }
            for (long timestamp : timestamps) {
                lines.add(new Lyrics.Line(timestamp, text, List.of()));
            }
        }

        // List.sort is stable, so lines with equal times keep their order in the text.
        lines.sort(LyricsFetcher::compareByTime);
        List<Lyrics.Line> parsed = new ArrayList<>(lines.size());

        for (int i = 0; i < lines.size(); ++i) {
            Lyrics.Line line = lines.get(i);
            // Each line ends where the next begins; the last one ends a fixed length from the key
            // table after its own start.
            long end = i + 1 < lines.size() ? lines.get(i + 1).ms() : line.ms() + decodeLong(9894, 931478362402858702L);
            parsed.add(parseLine(line.ms(), line.text(), end));
        }

        return parsed;
    }

    /**
     * With word timestamps, each word runs from its own start to the next word's start, and the
     * last runs to nextLineStart. The line text is rebuilt from the words alone. Words empty after
     * trimming are dropped, but their start still ends the word before them.
     */
    private static Lyrics.Line parseLine(long lineStart, String text, long nextLineStart) {
        List<Lyrics.Word> words = new ArrayList<>();
        List<Long> starts = new ArrayList<>();
        List<String> wordTexts = new ArrayList<>();
        Matcher matcher = wordTimestampPattern.matcher(text);

        while (matcher.find()) {
            starts.add(toMillis(matcher.group(1), matcher.group(2)));
            wordTexts.add(matcher.group(3).trim());
        }

        if (!starts.isEmpty()) {
            for (int i = 0; i < wordTexts.size(); ++i) {
                if (wordTexts.get(i).isEmpty()) {
                    continue;
                }
                long wordEnd = i + 1 < starts.size() ? starts.get(i + 1) : nextLineStart;
                words.add(new Lyrics.Word(wordTexts.get(i), starts.get(i), wordEnd));
            }

            List<String> withoutSpaces = new ArrayList<>();
            for (Lyrics.Word word : words) {
                withoutSpaces.add(word.text());
            }

            return new Lyrics.Line(lineStart, String.join(StringDecoder.decode(""), withoutSpaces), words);
        }

        // No word timings: spread the chunks over the line by character count
        String[] chunks = text.isEmpty() ? new String[0] : text.split(strings[52]);
        int length = 0;
        for (String chunk : chunks) {
            length += chunk.length();
        }

        // The span is the smaller of a fixed fraction of the gap to the next line and a fixed time
        // per character. The gap is at least 1, so a zero or negative gap cannot make the span
        // negative.
        long span = Math.min(Math.max(1L, nextLineStart - lineStart) * decodeLong(7279, 4751647185362426891L) / decodeLong(31183, 9026481943070538158L),
                length * decodeLong(9203, 2587525068693447577L));
        int offset = 0;

        for (String chunk : chunks) {
            // Times grow with the characters before each chunk. For example, chunks of 4 and 6
            // characters over a 2000 ms span run from 0 to 800 and 800 to 2000 after lineStart.
            long start = lineStart + span * offset / Math.max(1, length);
            offset += chunk.length();
            long end = lineStart + span * offset / Math.max(1, length);
            words.add(new Lyrics.Word(chunk, start, end));
        }

        return new Lyrics.Line(lineStart, text, words);
    }

    /**
     * Whole minutes are scaled by a constant from the key table. The seconds may carry a fraction,
     * rounded to the nearest millisecond, e.g. "12.345" adds 12345.
     */
    private static long toMillis(String minutes, String seconds) {
        return Long.parseLong(minutes) * decodeLong(21875, 5947233274326799646L) + Math.round(Double.parseDouble(seconds) * 1000.0);
    }

    /**
     * Returns the last line whose start is at or before now, or -1 before the first line or for an
     * empty list. It scans linearly and expects lines sorted by start, as parseLrc and toLines
     * produce. Example: starts 0, 5000 and 9000 with now at 6000 give 1.
     */
    public static int findLineIndex(List<Lyrics.Line> lyrics, long now) {
        int i = -1;
        while (i + 1 < lyrics.size()) {
            if (lyrics.get(i + 1).ms() > now) {
                break;
            }
            ++i;
        }

        return i;
    }

    private static int compareByTime(Lyrics.Line a, Lyrics.Line b) {
        return Long.compare(a.ms(), b.ms());
    }

    /**
     * Runs on the worker. A key that is no longer current is removed from the cache instead of
     * fetched, so a later getLyrics for it starts a new fetch rather than finding loadingSong.
     */
    private static void fetchInBackground(String key, NowPlaying nowPlaying) {
        if (!key.equals(currentArtKey)) {
            songCache.remove(key);
            return;
        }

        Lyrics.Song result = emptySong;
        // Empty results wait this long before a retry; an exception switches to a second wait
        // taken from the key table.
        long ttl = decodeLong(15992, 996511606876126739L);
        try {
            result = fetchLyrics(nowPlaying);
        } catch (Exception ex) {
            ttl = decodeLong(14225, 4606996673344780276L);
            Crescent.LOG.debug(strings[35], ex);
        }

        if (result == emptySong) {
            expiryTimes.put(key, System.currentTimeMillis() + ttl);
        } else {
            expiryTimes.remove(key);
        }

        // Replaces loadingSong only after the retry time is stored, so getLyrics never sees this
        // emptySong without its retry time.
        songCache.put(key, result);
    }

    /**
     * Daemon so a pending fetch never keeps the JVM from exiting.
     */
    private static Thread newDaemonThread(Runnable runnable) {
        Thread t = new Thread(runnable, strings[37]);
        t.setDaemon(true);
        return t;
    }

    private static final String[] strings;
    private static final long[] keys;
    private static final Long[] keyCache;

    static {
        try {
            // Unpacks the encrypted string pool in two passes
            String[] decrypted = new String[58];
            int count = 0;
            String pool = StringDecoder.decode("");
            int poolLength = pool.length();
            int chunkLength = 11;
            int position = -1;
            boolean lastPool = false;
            while (true) {
                position++;
                char[] chars = pool.substring(position, position + chunkLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 96;
                            break;
                        case 1:
                            mask = 57;
                            break;
                        case 2:
                            mask = 109;
                            break;
                        case 3:
                            mask = 10;
                            break;
                        case 4:
                            mask = 73;
                            break;
                        case 5:
                            mask = 38;
                            break;
                        default:
                            mask = 61;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ mask);
                }
                decrypted[count++] = new String(chars).intern();
                if ((position += chunkLength) < poolLength) {
                    chunkLength = pool.charAt(position);
                    continue;
                }
                if (lastPool) {
                    break;
                }
                pool = StringDecoder.decode("");
                poolLength = pool.length();
                chunkLength = 13;
                position = -1;
                lastPool = true;
            }

            // Indexed table of the text used throughout: URL parts, JSON field names, header
            // values, log text and regular expressions. It must be filled before the patterns
            // below are compiled.
            strings = new String[]{
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode("")};
            apiBase = strings[2];
            tagPrefix = strings[15];
            searchHost = strings[53];
            retryLimit = (int) (0x35f0f0c364e181fbL ^ 0x23a059d864e181f8L);

            // Unpacks the long key table, eight bytes per entry, in two passes
            long keyMask = 2147662033621926136L;
            // Each 8 characters of the key pool become bytes through a charset given by
            // StringDecoder, are packed big-endian into one long and are XORed with keyMask. The
            // loop ends after the second pool is used up, and each substring must give at least 8
            // bytes.
            long[] decodedKeys = new long[13];
            int keyCount = 0;
            String keyPool = StringDecoder.decode("");
            int keyPoolLength = keyPool.length();
            int offset = 0;
            boolean lastKeyPool = false;
            while (true) {
                byte[] bytes = keyPool.substring(offset, offset + 8).getBytes(StringDecoder.decode(""));
                offset += 8;
                long packed = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                decodedKeys[keyCount++] = packed ^ keyMask;
                if (offset < keyPoolLength) {
                    continue;
                }
                if (lastKeyPool) {
                    break;
                }
                keyPool = StringDecoder.decode("");
                keyPoolLength = keyPool.length();
                offset = 0;
                lastKeyPool = true;
            }

            // keys and keyCache are set before the first decodeLong call below, which reads both.
            keys = decodedKeys;
            keyCache = new Long[13];
            maxWaitMs = decodeLong(9620, 3951607495033202171L);
            cacheTtlMs = decodeLong(30008, 1125052870766294356L);
            emptySong = new Lyrics.Song(List.of(), true);
            loadingSong = new Lyrics.Song(List.of(), true);
            timestampPattern = Pattern.compile(strings[38]);
            wordTimestampPattern = Pattern.compile(strings[6]);
            bracketPattern = Pattern.compile(strings[44], Pattern.CASE_INSENSITIVE);
            featurePattern = Pattern.compile(strings[28], Pattern.CASE_INSENSITIVE);
            suffixPattern = Pattern.compile(strings[45], Pattern.CASE_INSENSITIVE);
            separatorPattern = Pattern.compile(strings[13], Pattern.CASE_INSENSITIVE);
            versionPattern = Pattern.compile(strings[23]);
            artistTitlePattern = Pattern.compile(strings[30]);
            whitespaceNoisePattern = Pattern.compile(strings[36], Pattern.CASE_INSENSITIVE);
            metadataPattern = Pattern.compile(strings[14]);
            songCache = Collections.synchronizedMap(new LruCache(16, 0.75F, true));
            expiryTimes = new ConcurrentHashMap<>();
            executor = Executors.newSingleThreadExecutor(LyricsFetcher::newDaemonThread);
        } catch (Throwable thrown) {
            // rethrow throws the original throwable unchanged; in a static initializer the JVM
            // wraps any non-Error in ExceptionInInitializerError, and the class cannot then be
            // used.
            throw rethrow(thrown);
        }
    }

    // Lazily decodes a long constant from the key table
    private static long decodeLong(int keyID, long encryptedString) {
        // The index comes from keyID, the low 32 bits of the second argument and 109, masked to 15
        // bits; it must fall below 13, the size of keys and keyCache.
        int index = (keyID ^ (int) encryptedString ^ 109) & 32767;
        // The first value computed for an index is stored and returned on every later call with
        // that index.
        if (keyCache[index] == null) {
            keyCache[index] = keys[index] ^ encryptedString;
        }
        return keyCache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
