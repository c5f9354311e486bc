/*
 * Locates cape packs in the game folder's cache and downloads a missing pack as a zip from the
 * cosmetics server on a daemon thread. A pack counts as present once its base.png exists, and the
 * caller's callback runs after a download only if that file is there. FETCHING holds the names
 * being downloaded so each pack has at most one download at a time.
 */
package com.ralrorio.core.cosmetics.backend;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.util.DaemonThreads;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/**
 * The cape packs on disk ({@code <gameDir>/crescent/cache/capepack/<pack>/}), and fetching a pack
 * that is not there yet from the cosmetics backend as a zip.
 */
public final class CapeBackend {
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    private static final Set<String> FETCHING = ConcurrentHashMap.newKeySet();

    private CapeBackend() {
    }

    /** A path inside the pack folder. */
    public static Path resolvePath(String relPath) {
        return FabricLoader.getInstance().getGameDir().resolve("crescent/cache/capepack").resolve(relPath);
    }

    /** Whether the pack is on disk (it has its base texture). */
    public static boolean isSupported(String pack) {
        return Files.isRegularFile(resolvePath(pack + "/base.png"));
    }

    /** Downloads and unpacks a pack, then runs {@code onReady} on the client thread. */
    public static void fetch(String pack, Runnable onReady) {
        // Nothing is fetched while cosmetics sync is disabled. add returns false for a pack
        // already downloading, so repeated calls during a download are dropped and their callbacks
        // never run.
        if (!CosmeticsSync.enabled() || !FETCHING.add(pack)) return;
        DaemonThreads.startDaemon("Crescent-CapePack", () -> {
            try {
                HttpRequest request = HttpRequest.newBuilder(
                        URI.create(CosmeticsSync.baseUrl() + "/api/capepack/" + pack + ".zip"))
                        .timeout(Duration.ofSeconds(30)).GET().build();
                HttpResponse<InputStream> response = HTTP.send(request, HttpResponse.BodyHandlers.ofInputStream());
                // Any non-2xx status closes the body and gives up without logging; the finally
                // block still clears the pack from FETCHING.
                if (response.statusCode() / 100 != 2) {
                    response.body().close();
                    return;
                }
                Path dir = resolvePath(pack).normalize();
                try (ZipInputStream zip = new ZipInputStream(response.body())) {
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                        // Each entry name is resolved and normalized against the pack folder.
                        // Directories and any entry that would land outside it, such as ../x.png,
                        // are skipped. Existing files are overwritten.
                        Path out = dir.resolve(entry.getName()).normalize();
                        if (entry.isDirectory() || !out.startsWith(dir)) continue;
                        Files.createDirectories(out.getParent());
                        Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                // The callback runs on the client thread, and only if the zip supplied base.png.
                if (isSupported(pack)) class_310.method_1551().execute(onReady);
            } catch (Exception e) {
                Crescent.LOG.debug("Cape pack {} fetch failed", pack, e);
            } finally {
                FETCHING.remove(pack);
            }
        });
    }
}
