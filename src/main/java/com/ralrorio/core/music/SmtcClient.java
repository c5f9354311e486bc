package com.ralrorio.core.music;

/**
 * The OS media session (System Media Transport Controls), which exists on Windows only. This build
 * has no binding to it, so it reports nothing playing and no art on every system.
 */
public final class SmtcClient {
    /** album art as ARGB pixels, row by row */
    public record Art(int width, int height, int[] argb) {
    }

    private SmtcClient() {
    }

    /** the current track, or null when nothing is playing */
    public static NowPlaying current() {
        return null;
    }

    /** art of the current track, or null */
    public static Art art() {
        return null;
    }
}
