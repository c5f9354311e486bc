package com.ralrorio.core.gui;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.cosmetics.backend.CosmeticsSync;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * The title menu's "What's new": the notes of the release this build is, shown once per
 * version. The version last shown is kept in crescent-whatsnew.txt next to the config (the
 * 2.17 announcement writes the same file when it is dismissed, so the two do not both show).
 */
public final class WhatsNew {
    /** One block of the dialog: a heading and its lines. */
    public record Feature(String title, List<String> lines) {
    }

    private static String seen;

    private WhatsNew() {
    }

    private static Path file() {
        return ConfigManager.path().resolveSibling("crescent-whatsnew.txt");
    }

    /**
     * The news of this build if they were not shown yet, else an empty list; the first call
     * that returns them marks them shown. Empty until the releases are fetched.
     */
    public static List<Feature> fresh() {
        String version = CosmeticsSync.myVersion();
        if (version == null || version.isEmpty()) {
            return List.of();
        }
        if (seen == null) {
            try {
                seen = Files.isRegularFile(file()) ? Files.readString(file(), StandardCharsets.UTF_8).trim() : "";
            } catch (IOException e) {
                seen = "";
            }
        }
        if (version.equals(seen)) {
            return List.of();
        }
        seen = version;
        try {
            Files.writeString(file(), version, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Crescent.LOG.warn("Could not save the shown news version", e);
        }
        for (CosmeticsSync.Release release : CosmeticsSync.releases()) {
            if (version.equals(release.version())) {
                List<String> lines = release.notes().lines().map(String::strip).filter(line -> !line.isEmpty()).toList();
                return lines.isEmpty() ? List.of() : List.of(new Feature(release.version(), lines));
            }
        }
        return List.of();
    }
}
