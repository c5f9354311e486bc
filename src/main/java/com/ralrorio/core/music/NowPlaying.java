package com.ralrorio.core.music;

/**
 * The track the OS media session reports. positionMs was read at updatedAt (System.currentTimeMillis);
 * artKey names the track (title and artist) for the lyrics and art caches.
 */
public record NowPlaying(String title, String artist, String artKey, long durationMs, long positionMs,
                         long updatedAt, boolean playing) {
}
