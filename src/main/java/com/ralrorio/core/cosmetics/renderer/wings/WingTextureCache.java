/*
 * Keeps wing settings in memory by content hash, loads missing ones in the background, and removes
 * entries and disk files that are no longer needed. getTexture either returns cached settings or
 * starts a daemon thread running loadAsync. loadAsync reads the file from the game directory or
 * downloads it, checks its digest against the hash, and hands the result to onLoaded through
 * class_310.method_1551().execute. onLoaded registers the image under a class_2960 id, and
 * evictExpired later releases that id. setActiveHashes stores a new hash set and starts
 * pruneCache, which deletes disk files that do not belong to it.
 */
package com.ralrorio.core.cosmetics.renderer.wings;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.cosmetics.backend.CosmeticsSync;
import com.ralrorio.core.util.DaemonThreads;
import com.ralrorio.strings.StringDecoder;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

// cache for wing textures so we dont keep redownloading them every render
public final class WingTextureCache {

    /**
     * Shared by every download; its connect timeout comes from decodeLong during static
     * initialization.
     */
    private static final HttpClient httpClient;

    /**
     * Holds only settings whose image onLoaded has already registered; evictExpired is the only
     * place that removes entries.
     */
    private static final Map<String, WingSettings> textures   = new HashMap<>();
    /**
     * getTexture starts a loader only when add succeeds, and only onLoaded removes the hash, so a
     * hash has at most one loader in flight.
     */
    private static final Set<String>              pendingHashes = new HashSet<>();
    /**
     * Hashes here make getTexture return null without retrying until clearFailed removes them.
     */
    private static final Set<String>              failedHashes  = new HashSet<>();
    /**
     * A missing entry counts as 0 in evictExpired, so that texture is treated as idle and evicted
     * on the next sweep.
     */
    private static final Map<String, Long>        lastAccess   = new HashMap<>();
    private static final long EVICT_AFTER_MS;
    /**
     * Written only by evictExpired; getTexture compares the current time against it to decide when
     * to sweep.
     */
    private static       long lastEvictSweepMs = 0L;
    /**
     * pruneCache reads this from a daemon thread, and volatile makes the reference from
     * setActiveHashes visible there.
     */
    private static volatile Set<String> activeHashes = Set.of();

    // encoded string and number tables, filled in by the static initializer
    private static final String[] STRINGS;
    private static final long[] LONG_TABLE;
    /**
     * Filled lazily by decodeLong with unmasked values; LONG_TABLE keeps the masked ones.
     */
    private static final Long[] LONG_CACHE;

    static {
        // Any throwable, checked or not, is rethrown through sneakyThrow, so class initialization
        // fails with it.
        try {
            // decode the packed string blocks; the results are not used further
            final String[] decoded = new String[17];
            int count = 0;
            String packed = StringDecoder.decode("");
            int chunkLength = 27;
            // Starts at -1 because the loop increments first. After a chunk, position rests on the
            // next length character and the increment skips it: a 27-char chunk covers 0..26,
            // index 27 holds the next length, and the next chunk starts at 28.
            int position = -1;
            boolean lastBlock = false;
            while (true) {
                position++;
                final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
                for (int n = 0; n < chars.length; n++) {
                    final int key;
                    // The key depends on the index within the chunk modulo 7 and restarts at 0 for
                    // each chunk, so characters 0 and 7 share a key.
                    switch (n % 7) {
                        case 0:
                            key = 37;
                            break;
                        case 1:
                            key = 36;
                            break;
                        case 2:
                            key = 122;
                            break;
                        case 3:
                            key = 50;
                            break;
                        case 4:
                            key = 3;
                            break;
                        case 5:
                            key = 83;
                            break;
                        default:
                            key = 14;
                            break;
                    }
                    chars[n] = (char) (chars[n] ^ key);
                }
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                // Characters remaining after a chunk mean the one at position gives the next
                // chunk's length.
                if (position < packed.length()) {
                    // each following chunk is prefixed by its length
                    chunkLength = packed.charAt(position);
                    continue;
                }
                // When the first packed string runs out, the loop switches once to a second one
                // whose first chunk is 11 long; running out again ends it.
                if (lastBlock) break;
                lastBlock = true;
                packed = StringDecoder.decode("");
                chunkLength = 11;
                position = -1;
            }

            // The methods below address these entries only by index, so reordering them changes
            // which text each call site gets.
            STRINGS = new String[]{StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")};

            // read big-endian 8 byte blocks from two packed strings and unmask them
            final long longKey = 5665023368808063020L;
            // Five slots, matching LONG_CACHE, because decodeLong indexes both arrays with the
            // same slot.
            final long[] longs = new long[5];
            int longCount = 0;
            String packedLongs = StringDecoder.decode("");
            int offset = 0;
            boolean lastLongBlock = false;
            while (true) {
                final int start = offset;
                offset += 8;
                final byte[] bytes = packedLongs.substring(start, offset)
                        .getBytes(StringDecoder.decode(""));
                // Combines the eight bytes big-endian, so only the last byte being 1 gives 1
                // before the XOR with longKey.
                longs[longCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ longKey;
                if (offset < packedLongs.length()) continue;
                if (lastLongBlock) break;
                lastLongBlock = true;
                packedLongs = StringDecoder.decode("");
                offset = 0;
            }
            LONG_TABLE = longs;
            // Must be assigned before the next line, because decodeLong writes into it.
            LONG_CACHE = new Long[5];
            EVICT_AFTER_MS = decodeLong(13114, 7825419642508808395L);
            httpClient = HttpClient.newBuilder()
                    .connectTimeout(Duration.ofSeconds(decodeLong(1615, 759921465511912892L)))
                    .build();
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private WingTextureCache() {}

    /**
     * Returns null on the first request for a hash; a later call returns the entry once onLoaded
     * has run.
     */
    public static WingSettings getTexture(final String hash) {
        final long now = System.currentTimeMillis();
        // periodically evict textures that have not been used for a while
        if (now - lastEvictSweepMs > decodeLong(16233, 4953463086409424025L)) evictExpired(now);

        // Checked before any map, file path or URL uses the hash.
        if (hash == null || !hash.matches(STRINGS[9])) return null;

        final WingSettings cached = textures.get(hash);
        if (cached != null) {
            // Refreshing the time keeps a texture that is still in use out of the next sweep.
            lastAccess.put(hash, now);
            return cached;
        }
        if (failedHashes.contains(hash)) return null;
        if (!pendingHashes.add(hash)) return null; // already loading
        DaemonThreads.startDaemon(STRINGS[15], () -> loadAsync(hash));
        return null;
    }

    // reset failed so can retry
    public static void clearFailed(final String hash) {
        // Affects only failed hashes; the next getTexture call for this hash starts a new load.
        failedHashes.remove(hash);
    }

    private static void evictExpired(final long now) {
        lastEvictSweepMs = now;
        final Iterator<Map.Entry<String, WingSettings>> iterator = textures.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, WingSettings> entry = iterator.next();
            // Entries idle for less than the threshold are kept; the rest are released through
            // method_4615 and dropped from both maps.
            if (now - lastAccess.getOrDefault(entry.getKey(), 0L) < decodeLong(23361, 1040420377142753463L)) continue;
            class_310.method_1551().method_1531().method_4615(entry.getValue().textureId);
            lastAccess.remove(entry.getKey());
            // Removing through the iterator keeps the loop over textures valid.
            iterator.remove();
        }
    }

    private static void onLoaded(final String hash, final WingSettings settings) {
        // Cleared first, so both success and failure let later getTexture calls proceed.
        pendingHashes.remove(hash);
        if (settings == null) { failedHashes.add(hash); return; }
        // The hash is appended to the second string, so each hash gets its own id.
        final class_2960 id = class_2960.method_60655(STRINGS[1], STRINGS[6] + hash);
        class_310.method_1551().method_1531().method_4616(id, new class_1043(id::toString, settings.image));
        // textureId is what evictExpired later passes to method_4615; the image reference is
        // dropped once registered.
        settings.image = null; settings.textureId = id;
        textures.put(hash, settings);
        lastAccess.put(hash, System.currentTimeMillis());
    }

    public static void setActiveHashes(final java.util.Set<String> active) {
        // The caller's set is stored as is, so later changes to it are seen by pruning; each call
        // starts its own prune thread.
        activeHashes = active;
        DaemonThreads.startDaemon(STRINGS[13], WingTextureCache::pruneCache);
    }

    private static Path getCachePath(final String hash) {
        return FabricLoader.getInstance().getGameDir().resolve(STRINGS[8] + hash + STRINGS[10]);
    }

    private static byte[] loadOrDownload(final String hash) throws Exception {
        final Path cacheFile = getCachePath(hash);
        // A cached file is used only when its digest equals the hash; otherwise the code downloads
        // again and overwrites it.
        if (Files.exists(cacheFile)) {
            final byte[] cached = Files.readAllBytes(cacheFile);
            if (hash.equals(sha256Hex(cached))) return cached;
        }
        final HttpResponse<byte[]> response = httpClient.send(HttpRequest.newBuilder()
                .uri(URI.create(CosmeticsSync.baseUrl() + STRINGS[16] + hash + STRINGS[7]))
                .timeout(Duration.ofSeconds(decodeLong(27441, 1891405382978422979L)))
                .GET()
                .build(), HttpResponse.BodyHandlers.ofByteArray());
        final byte[] bytes = response.body();
        // Integer division accepts any 2xx status: 204/100 is 2 and passes, while 304/100 is 3 and
        // throws. Only bytes that match the hash reach the disk.
        if (response.statusCode() / 100 != 2 || !hash.equals(sha256Hex(bytes)))
            throw new IllegalStateException(STRINGS[11]);
        Files.createDirectories(cacheFile.getParent());
        Files.write(cacheFile, bytes);
        return bytes;
    }

    private static String sha256Hex(final byte[] data) throws Exception {
        final StringBuilder sb = new StringBuilder();
        // Uses the digest algorithm named by STRINGS[14] and formats each byte with STRINGS[3].
        // The result is compared with the hash using exact, case-sensitive equals.
        for (final byte b : MessageDigest.getInstance(STRINGS[14]).digest(data)) sb.append(String.format(STRINGS[3], b));
        return sb.toString();
    }

    private static void pruneCache() {
        final Path dir = FabricLoader.getInstance().getGameDir().resolve(STRINGS[4]);
        // With NOFOLLOW_LINKS, a symbolic link at this path is not treated as a directory, so
        // nothing is pruned.
        if (!Files.isDirectory(dir, LinkOption.NOFOLLOW_LINKS)) return;
        int d = 0;
        try (final Stream<Path> stream = Files.list(dir)) {
            final Iterator<Path> iterator = stream.iterator();
            while (iterator.hasNext()) {
                final Path entry = iterator.next();
                final String name = entry.getFileName().toString();
                // Because of the short-circuit, substring runs only for names that match the
                // pattern.
                final boolean keep = name.matches(STRINGS[2])
                        && activeHashes.contains(name.substring(0, 64));
                // deleteIfExists returns true only when it removed the file, so d counts real
                // deletions.
                if (!keep && Files.deleteIfExists(entry)) d++;
            }
        } catch (final Exception e) { Crescent.LOG.debug(STRINGS[12], e); }
        if (d > 0) Crescent.LOG.info(STRINGS[0], d);
    }

    private static void loadAsync(final String hash) {
        WingSettings settings = null;
        // Any failure in reading, downloading or parsing leaves settings null, so onLoaded marks
        // the hash as failed.
        try { settings = WingSettings.fromBytes(new String(loadOrDownload(hash), StandardCharsets.UTF_8)); }
        catch (final Exception e) { Crescent.LOG.warn(STRINGS[5], hash.substring(0, 8), e.toString()); }
        // The lambda needs an effectively final copy of settings.
        final WingSettings loaded = settings;
        // onLoaded runs on the executor of class_310.method_1551(), not on this daemon thread.
        class_310.method_1551().execute(() -> onLoaded(hash, loaded));
    }

    // looks up an encoded number table entry and caches the unmasked value
    private static long decodeLong(final int id, final long key) {
        // The slot comes from the id and the low 32 bits of the key, kept to 15 bits. The first
        // call for a slot caches the value unmasked with that call's key.
        final int slot = (id ^ (int) key ^ 0x23f2) & 0x7fff;
        if (LONG_CACHE[slot] == null) {
            LONG_CACHE[slot] = LONG_TABLE[slot] ^ key;
        }
        return LONG_CACHE[slot];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
