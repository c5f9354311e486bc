/*
 * Resolves the cosmetics backend base URL and runs the backend start-up sequence with it. The URL
 * comes from a system property first, then an environment variable, then a decoded default, and
 * the first two are trimmed and stripped of a trailing suffix. initCosmetics configures the sync
 * with that URL and, only if that succeeds, fetches releases, loads cached content and ensures
 * auth, each step failing on its own.
 */
package com.ralrorio.boosters;

import com.ralrorio.crypto.StringDecoder;

/** Resolves the cosmetics backend URL from a system property, an environment variable, or a default. */
public final class CosmeticsConfig {

    public static final String fallbackUrl = "";

    private CosmeticsConfig() {}

    public static String resolveBaseUrl() {
        String prop = System.getProperty(StringDecoder.decode(""));
        // Blank values fall through, so a property holding only spaces gives way to the
        // environment variable.
        if (prop != null && !prop.isBlank()) return trimTrailingSlashes(prop);
        try {
            String env = System.getenv(StringDecoder.decode(""));
            if (env != null && !env.isBlank()) return trimTrailingSlashes(env);
        } catch (Throwable ignored) {}
        // The decoded default is returned as it is, without trimming.
        return StringDecoder.decode("");
    }

    /** Returns the requested URL, or the resolved base URL when none is given. */
    public static String resolveUrl(String requested) {
        if (requested != null && !requested.isBlank()) return requested;
        return resolveBaseUrl();
    }

    public static void initCosmetics() {
        String url = resolveBaseUrl();
        try {
            com.ralrorio.core.cosmetics.backend.CosmeticsSync.configure(url);
        } catch (Throwable t) {
            BoosterBootstrap.LOG.warn(StringDecoder.decode(""), t.toString());
            // Without a configured backend the three later steps are skipped.
            return;
        }
        try {
            com.ralrorio.core.cosmetics.backend.CosmeticsSync.fetchReleases();
        } catch (Throwable t) {
            BoosterBootstrap.LOG.debug(StringDecoder.decode(""), t);
        }
        try {
            com.ralrorio.core.cosmetics.backend.CosmeticsSync.loadCachedContent();
        } catch (Throwable t) {
            BoosterBootstrap.LOG.debug(StringDecoder.decode(""), t);
        }
        try {
            com.ralrorio.core.cosmetics.backend.CosmeticsSync.ensureAuth();
        } catch (Throwable t) {
            BoosterBootstrap.LOG.debug(StringDecoder.decode(""), t);
        }
    }

    private static String trimTrailingSlashes(String url) {
        String u = url.trim();
        while (u.endsWith(StringDecoder.decode(""))) u = u.substring(0, u.length() - 1);
        return u;
    }
}
