package com.ralrorio.core.music;

import java.net.http.HttpClient;
import java.time.Duration;

/** The HTTP client shared by the music lookups. */
public final class MusicHttp {
    public static final HttpClient client = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    private MusicHttp() {
    }
}
