/*
 * Fetches per-player tier data over HTTP and caches it so callers can show a tier string for a
 * player in a named group. Class initialization unpacks a string table and a table of long keys,
 * then builds the mode arrays, gamemode lookup maps, HTTP client and thread pool, with later
 * fields reading earlier ones. getTier asks findEntry, which answers from tierCache or, when
 * nothing is cached, marked missing or waiting on a retry deadline, queues one fetch for the UUID
 * on a four-thread pool. fetch calls the current source's API, parses the body with one of two
 * JSON readers, and records a result, a not-found mark or a retry deadline in shared concurrent
 * maps. setSource and clearCache empty all four maps so lookups start over.
 */
package com.ralrorio.core.player;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.modules.NametagsModule.Gamemode;
import com.ralrorio.crypto.StringDecoder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

import net.minecraft.class_11719;
import net.minecraft.class_2960;

public final class PlayerTiers
{
    private static final Pattern STRIP_PATTERN;
    private static final String apiPrefix;
    /**
     * Four mode arrays, one per TierType ordinal 0 to 3, chosen by tiersFor.
     */
    private static final Tiers.Mode[] defaultTiers;
    private static final Tiers.Mode[] altTiers;
    private static final Tiers.Mode[] ltmTiers;
    private static final Tiers.Mode[] pvpTiers;
    /**
     * Volatile because pool threads read it in fetch to drop results that arrive after the source
     * has changed.
     */
    private static volatile TierType currentSource;
    private static final String mainLabel;
    public static final String EMPTY = "";
    public static final String DEFAULT_TEXT = "";
    private static final HttpClient httpClient;
    /**
     * Per player UUID, maps a normalized group name to that player's parsed entry; written only by
     * fetch, read by findEntry and isCached.
     */
    private static final Map<UUID, Map<String, Tiers.Entry>> tierCache;
    /**
     * Holds a UUID from startFetch until fetch's finally block, so each player has at most one
     * request in flight.
     */
    private static final Map<UUID, Boolean> pendingFetches;
    /**
     * UUIDs whose request returned 404; findEntry stops fetching them until clearCache empties the
     * map.
     */
    private static final Map<UUID, Boolean> missingPlayers;
    /**
     * Epoch-millisecond deadline per UUID; findEntry does not fetch again before it, and a
     * successful fetch removes it.
     */
    private static final Map<UUID, Long> retryAfter;
    private static final long cacheTtl;
    /**
     * Fixed pool of four daemon threads that runs every fetch.
     */
    private static final ExecutorService fetchPool;
    /**
     * The order here is each gamemode's index: getLabel turns index i into the character charBase
     * + i, and putTier fills one row slot per element.
     */
    public static final Gamemode[] gamemodes;
    private static final Map<String, Map<Gamemode, String>> gamemodeNames;
    private static final Map<String, Gamemode> gamemodeAliases;
    private static final Map<String, Gamemode> tierLabels;
    private static final Map<String, Gamemode> extraModes;
    private static final Map<String, Gamemode> shortLabels;
    private static final Map<String, String> remaps;
    private static final Map<String, String> reverseRemaps;
    private static final Map<String, String> identityMap;
    public static final class_11719 resourceIcon;
    private static final String[] strings;
    private static final long charBase;
    private static final long[] keyTable;
    private static final Long[] keyCache;

    static {
        // Unpacks two blobs of length-prefixed chunks, each char XOR-masked with a 7-value key.
        final String[] unpacked = new String[140];
        int count = 0;
        String packed = StringDecoder.decode("");
        int length = packed.length();
        int chunkLength = 35;
        int pos = 0;
        boolean secondBlob = false;
        while (true) {
            // Takes the current chunk; the first chunk of the first blob is 35 chars long, and the
            // second blob starts with a 10-char chunk.
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int c = 0; c < chars.length; c++) {
                final int mask;
                // The mask cycles with period 7 over each chunk's char index, so c = 8 uses case 1
                // (8 % 7 = 1); applying the same XOR twice restores a char.
                switch (c % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[c] = (char) (chars[c] ^ mask);
            }
            unpacked[count++] = new String(chars).intern();
            pos += chunkLength;
            // When data remains, the char at pos gives the next chunk's length and is skipped:
            // after a 35-char chunk at pos 35, a length L read there makes the next chunk span 36
            // to 36 + L.
            if (pos < length) {
                chunkLength = packed.charAt(pos);
                pos++;
                continue;
            }
            // The first blob's end switches to the second blob; the second blob's end ends the
            // loop.
            if (secondBlob) {
                break;
            }
            packed = StringDecoder.decode("");
            length = packed.length();
            chunkLength = 10;
            pos = 0;
            secondBlob = true;
        }
        // 140 entries, indices 0 to 139; every index read elsewhere in the class stays in that
        // range.
        strings = new String[] {
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") };
        apiPrefix = PlayerTiers.strings[74];
        mainLabel = PlayerTiers.strings[56];
        // Set from two literals by XOR; getLabel adds a gamemode index to its low bits.
        charBase = (0x60D760F55502AF07L ^ 0x35C2AA0C550248A6L);
        // Unpacks two blobs of big-endian 8-byte words, each XOR-ed with a fixed key.
        final long longKey = 4436895821423717114L;
        // The two blobs together must yield exactly five 8-char words, one per slot here.
        final long[] longs = new long[5];
        try {
            int ll2 = 0;
            String packed2 = StringDecoder.decode("");
            int l2 = packed2.length();
            int it2 = 0;
            boolean secondLongBlob = false;
            while (true) {
                // The substring end argument advances it2 by 8 in the same expression, so the next
                // pass starts at the following word.
                final String chunk = packed2.substring(it2, it2 += 8);
                // The charset must give at least eight bytes per chunk, since bytes[0] to bytes[7]
                // are read.
                final byte[] bytes = chunk.getBytes(StringDecoder.decode(""));
                // Big-endian: bytes[0] becomes the top byte, so bytes 01 00 00 00 00 00 00 00 give
                // 0x0100000000000000; masking with 0xFF keeps a negative byte such as -1 from
                // sign-extending across the higher bits.
                long word = (bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48 | (bytes[2] & 0xFFL) << 40 | (bytes[3] & 0xFFL) << 32 | (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16 | (bytes[6] & 0xFFL) << 8 | (bytes[7] & 0xFFL);
                longs[ll2++] = word ^ longKey;
                if (it2 >= l2) {
                    if (secondLongBlob) {
                        break;
                    }
                    packed2 = StringDecoder.decode("");
                    l2 = packed2.length();
                    it2 = 0;
                    secondLongBlob = true;
                }
            }
        }
        catch (UnsupportedEncodingException thrown) {
            // An UnsupportedEncodingException from getBytes is rethrown unchecked, which fails
            // class initialization.
            throw sneakyThrow(thrown);
        }
        keyTable = longs;
        // Filled lazily by decode; its length must match keyTable.
        keyCache = new Long[5];
        // Derived with decode, which requires keyTable and keyCache to be assigned first.
        cacheTtl = decode(6339, 5983992193061488740L);
        // Compiled once; normalize removes every match of this pattern from lowercased labels.
        STRIP_PATTERN = Pattern.compile(PlayerTiers.strings[60]);
        // Eight modes, each built from two strings; tiersFor returns this array for ordinal 0.
        defaultTiers = new Tiers.Mode[] { new Tiers.Mode(PlayerTiers.strings[70], PlayerTiers.strings[136]), new Tiers.Mode(PlayerTiers.strings[81], PlayerTiers.strings[68]), new Tiers.Mode(PlayerTiers.strings[121], PlayerTiers.strings[50]), new Tiers.Mode(PlayerTiers.strings[10], PlayerTiers.strings[9]), new Tiers.Mode(PlayerTiers.strings[58], PlayerTiers.strings[100]), new Tiers.Mode(PlayerTiers.strings[11], PlayerTiers.strings[73]), new Tiers.Mode(PlayerTiers.strings[78], PlayerTiers.strings[105]), new Tiers.Mode(PlayerTiers.strings[17], PlayerTiers.strings[85]) };
        altTiers = new Tiers.Mode[] { new Tiers.Mode(PlayerTiers.strings[123], PlayerTiers.strings[32]), new Tiers.Mode(PlayerTiers.strings[26], PlayerTiers.strings[88]), new Tiers.Mode(PlayerTiers.strings[76], PlayerTiers.strings[14]), new Tiers.Mode(PlayerTiers.strings[28], PlayerTiers.strings[77]), new Tiers.Mode(PlayerTiers.strings[33], PlayerTiers.strings[112]), new Tiers.Mode(PlayerTiers.strings[53], PlayerTiers.strings[120]), new Tiers.Mode(PlayerTiers.strings[51], PlayerTiers.strings[132]), new Tiers.Mode(PlayerTiers.strings[34], PlayerTiers.strings[115]) };
        // Twelve modes, returned for ordinal 2.
        ltmTiers = new Tiers.Mode[] { new Tiers.Mode(PlayerTiers.strings[82], PlayerTiers.strings[3]), new Tiers.Mode(PlayerTiers.strings[63], PlayerTiers.strings[2]), new Tiers.Mode(PlayerTiers.strings[65], PlayerTiers.strings[40]), new Tiers.Mode(PlayerTiers.strings[119], PlayerTiers.strings[24]), new Tiers.Mode(PlayerTiers.strings[107], PlayerTiers.strings[101]), new Tiers.Mode(PlayerTiers.strings[29], PlayerTiers.strings[111]), new Tiers.Mode(PlayerTiers.strings[98], PlayerTiers.strings[69]), new Tiers.Mode(PlayerTiers.strings[91], PlayerTiers.strings[127]), new Tiers.Mode(PlayerTiers.strings[43], PlayerTiers.strings[66]), new Tiers.Mode(PlayerTiers.strings[131], PlayerTiers.strings[93]), new Tiers.Mode(PlayerTiers.strings[23], PlayerTiers.strings[59]), new Tiers.Mode(PlayerTiers.strings[122], PlayerTiers.strings[39]) };
        // Eleven modes, returned for ordinal 3; some string indices are shared with altTiers.
        pvpTiers = new Tiers.Mode[] { new Tiers.Mode(PlayerTiers.strings[1], PlayerTiers.strings[12]), new Tiers.Mode(PlayerTiers.strings[108], PlayerTiers.strings[88]), new Tiers.Mode(PlayerTiers.strings[71], PlayerTiers.strings[132]), new Tiers.Mode(PlayerTiers.strings[5], PlayerTiers.strings[115]), new Tiers.Mode(PlayerTiers.strings[8], PlayerTiers.strings[79]), new Tiers.Mode(PlayerTiers.strings[14], PlayerTiers.strings[14]), new Tiers.Mode(PlayerTiers.strings[42], PlayerTiers.strings[77]), new Tiers.Mode(PlayerTiers.strings[37], PlayerTiers.strings[112]), new Tiers.Mode(PlayerTiers.strings[120], PlayerTiers.strings[120]), new Tiers.Mode(PlayerTiers.strings[94], PlayerTiers.strings[124]), new Tiers.Mode(PlayerTiers.strings[20], PlayerTiers.strings[41]) };
        // Starting source; setSource replaces it.
        currentSource = TierType.MCTiers;
        // Connect timeout comes from decode; Redirect.NORMAL follows redirects except from HTTPS
        // to HTTP.
        httpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(decode(1516, 5297516162251691337L))).followRedirects(HttpClient.Redirect.NORMAL).build();
        tierCache = new ConcurrentHashMap<UUID, Map<String, Tiers.Entry>>();
        pendingFetches = new ConcurrentHashMap<UUID, Boolean>();
        missingPlayers = new ConcurrentHashMap<UUID, Boolean>();
        retryAfter = new ConcurrentHashMap<UUID, Long>();
        // Daemon threads keep pending requests from holding the JVM open at exit.
        fetchPool = Executors.newFixedThreadPool(4, PlayerTiers::newDaemonThread);
        gamemodes = new Gamemode[] { Gamemode.Vanilla, Gamemode.Sword, Gamemode.Axe, Gamemode.Pot, Gamemode.NethPot, Gamemode.SMP, Gamemode.UHC, Gamemode.Mace };
        // Must come after gamemodes is assigned, because putTier loops over that array and would
        // throw a NullPointerException if it were still null.
        gamemodeNames = buildTierTable();
        gamemodeAliases = buildAliases();
        // Map.of throws IllegalArgumentException on duplicate keys, so two keys that resolve to
        // equal strings would fail class initialization; the same holds for the Map.of and
        // Map.ofEntries calls below.
        tierLabels = Map.of(PlayerTiers.strings[123], Gamemode.Vanilla, PlayerTiers.strings[26], Gamemode.Sword, PlayerTiers.strings[76], Gamemode.UHC, PlayerTiers.strings[28], Gamemode.Pot, PlayerTiers.strings[87], Gamemode.NethPot, PlayerTiers.strings[53], Gamemode.SMP, PlayerTiers.strings[51], Gamemode.Axe, PlayerTiers.strings[34], Gamemode.Mace);
        extraModes = Map.of(PlayerTiers.strings[15], Gamemode.Elytra, PlayerTiers.strings[52], Gamemode.DiaSMP);
        // Nine pairs; unlike gamemodeAliases, this one also includes DiaSMP.
        shortLabels = Map.of(PlayerTiers.strings[70], Gamemode.Vanilla, PlayerTiers.strings[26], Gamemode.Sword, PlayerTiers.strings[51], Gamemode.Axe, PlayerTiers.strings[34], Gamemode.Mace, PlayerTiers.strings[76], Gamemode.UHC, PlayerTiers.strings[28], Gamemode.Pot, PlayerTiers.strings[116], Gamemode.NethPot, PlayerTiers.strings[53], Gamemode.SMP, PlayerTiers.strings[84], Gamemode.DiaSMP);
        remaps = Map.ofEntries(Map.entry(PlayerTiers.strings[123], PlayerTiers.strings[64]), Map.entry(PlayerTiers.strings[118], PlayerTiers.strings[34]), Map.entry(PlayerTiers.strings[139], PlayerTiers.strings[55]), Map.entry(PlayerTiers.strings[55], PlayerTiers.strings[55]), Map.entry(PlayerTiers.strings[61], PlayerTiers.strings[46]), Map.entry(PlayerTiers.strings[16], PlayerTiers.strings[46]), Map.entry(PlayerTiers.strings[137], PlayerTiers.strings[67]), Map.entry(PlayerTiers.strings[15], PlayerTiers.strings[15]), Map.entry(PlayerTiers.strings[106], PlayerTiers.strings[21]), Map.entry(PlayerTiers.strings[83], PlayerTiers.strings[54]), Map.entry(PlayerTiers.strings[114], PlayerTiers.strings[133]), Map.entry(PlayerTiers.strings[49], PlayerTiers.strings[134]), Map.entry(PlayerTiers.strings[138], PlayerTiers.strings[109]), Map.entry(PlayerTiers.strings[117], PlayerTiers.strings[117]), Map.entry(PlayerTiers.strings[89], PlayerTiers.strings[86]), Map.entry(PlayerTiers.strings[80], PlayerTiers.strings[46]), Map.entry(PlayerTiers.strings[47], PlayerTiers.strings[47]));
        reverseRemaps = Map.ofEntries(Map.entry(PlayerTiers.strings[70], PlayerTiers.strings[123]), Map.entry(PlayerTiers.strings[26], PlayerTiers.strings[26]), Map.entry(PlayerTiers.strings[51], PlayerTiers.strings[51]), Map.entry(PlayerTiers.strings[34], PlayerTiers.strings[34]), Map.entry(PlayerTiers.strings[57], PlayerTiers.strings[62]), Map.entry(PlayerTiers.strings[76], PlayerTiers.strings[76]), Map.entry(PlayerTiers.strings[28], PlayerTiers.strings[28]), Map.entry(PlayerTiers.strings[99], PlayerTiers.strings[87]), Map.entry(PlayerTiers.strings[53], PlayerTiers.strings[53]), Map.entry(PlayerTiers.strings[138], PlayerTiers.strings[49]), Map.entry(PlayerTiers.strings[7], PlayerTiers.strings[44]));
        identityMap = Map.ofEntries(Map.entry(PlayerTiers.strings[55], PlayerTiers.strings[55]), Map.entry(PlayerTiers.strings[113], PlayerTiers.strings[96]), Map.entry(PlayerTiers.strings[137], PlayerTiers.strings[137]), Map.entry(PlayerTiers.strings[15], PlayerTiers.strings[15]), Map.entry(PlayerTiers.strings[106], PlayerTiers.strings[106]), Map.entry(PlayerTiers.strings[83], PlayerTiers.strings[83]), Map.entry(PlayerTiers.strings[114], PlayerTiers.strings[114]), Map.entry(PlayerTiers.strings[49], PlayerTiers.strings[128]), Map.entry(PlayerTiers.strings[117], PlayerTiers.strings[117]), Map.entry(PlayerTiers.strings[89], PlayerTiers.strings[89]), Map.entry(PlayerTiers.strings[92], PlayerTiers.strings[110]), Map.entry(PlayerTiers.strings[47], PlayerTiers.strings[47]));
        // Built from two string-table entries through class_2960.method_60655.
        resourceIcon = new class_11719.class_11721(class_2960.method_60655(PlayerTiers.strings[72], PlayerTiers.strings[102]));
    }

    /**
     * No instances are made; every member is static.
     */
    private PlayerTiers() {
        super();
    }
    
    /**
     * Maps the source's ordinal to one of the four arrays: ordinal 2 returns the twelve-entry
     * ltmTiers; a null source throws a NullPointerException from ordinal().
     */
    public static Tiers.Mode[] tiersFor(final TierType source) {
        // indexed by TierType ordinal
        switch (source.ordinal()) {
            case 0: {
                return PlayerTiers.defaultTiers;
            }
            case 1: {
                return PlayerTiers.altTiers;
            }
            case 2: {
                return PlayerTiers.ltmTiers;
            }
            case 3: {
                return PlayerTiers.pvpTiers;
            }
            default: {
                throw new MatchException(null, null);
            }
        }
    }
    
    public static Tiers.Mode[] currentTiers() {
        return tiersFor(PlayerTiers.currentSource);
    }
    
    public static TierType getSource() {
        return PlayerTiers.currentSource;
    }
    
    /**
     * When Tiers.Mode.enabled is false, a null source or the current one returns with the caches
     * left intact; any other value replaces the source and clears all four maps.
     */
    public static void setSource(final TierType source) {
        if (!Tiers.Mode.enabled) {
            if (source == null || source == PlayerTiers.currentSource) {
                return;
            }
        }
        PlayerTiers.currentSource = source;
        clearCache();
    }
    
    /**
     * Holds one tier key, whose row maps all eight gamemodes to the same format string.
     */
    private static Map<String, Map<Gamemode, String>> buildTierTable() {
        final HashMap<String, Map<Gamemode, String>> table = new HashMap<String, Map<Gamemode, String>>();
        putTier(table, PlayerTiers.strings[13], PlayerTiers.strings[31]);
        return table;
    }
    
    private static void putTier(final Map<String, Map<Gamemode, String>> table, final String tier, final String format) {
        // EnumMap keyed by Gamemode; the loop gives every gamemode in the gamemodes array the same
        // value.
        final EnumMap<Gamemode, String> row = new EnumMap<Gamemode, String>(Gamemode.class);
        for (final Gamemode mode : PlayerTiers.gamemodes) {
            row.put(mode, format);
        }
        table.put(tier, row);
    }
    
    /**
     * Calling this may start a background fetch through findEntry; with no entry, the result tells
     * whether data is still awaited. A first call returns the isCached text, and once fetch stores
     * the player's map a later call returns that entry's tier string.
     */
    public static String getTier(final UUID uuid, final String name) {
        final boolean enabled = Tiers.Mode.enabled;
        final Tiers.Entry entry = findEntry(uuid, name);
        if (entry == null && !enabled) {
            // isCached is true while the player has neither fetched data nor a 404 mark, so it
            // picks between a waiting text and the empty string.
            return isCached(uuid) ? StringDecoder.decode("") : "";
        }
        return entry.tier();
    }
    
    /**
     * Checks run in order: cached map, 404 mark, unexpired retry deadline, and only then a new
     * fetch. A player with cached data but no entry for the group gets null without another
     * request.
     */
    private static Tiers.Entry findEntry(final UUID uuid, final String name) {
        final boolean enabled = Tiers.Mode.enabled;
        if (uuid == null) {
            return null;
        }
        if (enabled) {
            return null;
        }
        if (name == null) {
            return null;
        }
        final Map<String, Tiers.Entry> player = tierCache.get(uuid);
        if (player != null) {
            // The group name is lowercased and stripped the same way parse keys were, so
            // differently cased spellings of one group find the same entry.
            return player.get(normalize(name));
        }
        if (missingPlayers.containsKey(uuid)) {
            return null;
        }
        final Long retryAt = retryAfter.get(uuid);
        // Compared in epoch milliseconds against the deadline set by scheduleRetry.
        if (retryAt != null && System.currentTimeMillis() < retryAt) {
            return null;
        }
        startFetch(uuid);
        return null;
    }
    
    /**
     * True while the current time is before the player's retry deadline; a null UUID gives false.
     */
    public static boolean isRetryPending(final UUID uuid) {
        final boolean enabled = Tiers.Mode.enabled;
        final Long retryAt = (uuid != null) ? retryAfter.get(uuid) : null;
        final boolean pending = retryAt != null && System.currentTimeMillis() < retryAt;
        if (enabled) {
            Module.toggled = !Module.toggled;
        }
        return pending;
    }
    
    // True while the player has neither fetched tiers nor a not-found mark.
    private static boolean isCached(final UUID uuid) {
        final boolean enabled = Tiers.Mode.enabled;
        if (uuid == null) {
            return false;
        }
        if (enabled) {
            return tierCache.containsKey(uuid);
        }
        // Also true while a fetch is in flight or after a failed attempt that only set a retry
        // deadline.
        return !tierCache.containsKey(uuid) && !missingPlayers.containsKey(uuid);
    }
    
    private static void startFetch(final UUID uuid) {
        // putIfAbsent is atomic, so when two threads race for the same UUID, only the one that
        // inserted first queues a fetch.
        if (pendingFetches.putIfAbsent(uuid, Boolean.TRUE) != null) {
            return;
        }
        // The source is captured now so fetch can compare it with currentSource when the response
        // arrives.
        final TierType source = PlayerTiers.currentSource;
        PlayerTiers.fetchPool.execute(() -> fetch(source, uuid));
    }
    
    /**
     * Reads a JSON object of groups keyed by name and builds each entry's text as an optional flag
     * prefix, one of two markers chosen by whether the position is 0, then the tier number; the
     * second Entry argument is always -1 here.
     */
    private static Map<String, Tiers.Entry> parseTierJson(final String body) {
        final HashMap<String, Tiers.Entry> out = new HashMap<String, Tiers.Entry>();
        final boolean mode = Tiers.Mode.enabled;
        // Throws on malformed JSON or a non-object root; fetch catches that and schedules a retry.
        final JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        // Without the expected top-level fields, an empty map is returned, which fetch still
        // caches.
        if (!root.has(PlayerTiers.strings[90]) || !root.get(PlayerTiers.strings[48]).isJsonObject()) {
            return out;
        }
        final JsonObject groups = root.getAsJsonObject(PlayerTiers.strings[48]);
        for (final String group : groups.keySet()) {
            if (!groups.get(group).isJsonObject()) {
                continue;
            }
            final JsonObject player = groups.getAsJsonObject(group);
            if (!player.has(PlayerTiers.strings[4])) {
                continue;
            }
            try {
                // A flagged entry may replace its tier, and optionally its position, with values
                // from other fields, but only when hasValue finds them present and non-null.
                final boolean flagged = player.has(PlayerTiers.strings[45]) && player.get(PlayerTiers.strings[103]).getAsBoolean();
                int tier = player.get(PlayerTiers.strings[19]).getAsInt();
                // With no position field, pos stays 0, which selects the first marker.
                int pos = player.has(PlayerTiers.strings[97]) ? player.get(PlayerTiers.strings[130]).getAsInt() : 0;
                if (flagged && hasValue(player, PlayerTiers.strings[126])) {
                    tier = player.get(PlayerTiers.strings[125]).getAsInt();
                    if (hasValue(player, PlayerTiers.strings[36])) {
                        pos = player.get(PlayerTiers.strings[129]).getAsInt();
                    }
                }
                final String key = normalize(group);
                final String prefix = flagged ? StringDecoder.decode("") : "";
                out.put(key, new Tiers.Entry(prefix + (pos == 0 ? StringDecoder.decode("") : StringDecoder.decode("")) + "" + tier, -1));
            }
            catch (Exception e) {
                // malformed entries are skipped
            }
            if (mode) {
                break;
            }
        }
        return out;
    }
    
    /**
     * True only when the key is present and its value is not JSON null.
     */
    private static boolean hasValue(final JsonObject object, final String key) {
        if (Tiers.Mode.enabled) {
            return object.get(key).isJsonNull();
        }
        return object.has(key) && !object.get(key).isJsonNull();
    }
    
    /**
     * Ordinals 1 and 2 remove every occurrence of a decoded substring from the UUID text; every
     * other ordinal uses toString() as is.
     */
    private static String buildUrl(final TierType source, final UUID uuid) {
        switch (source.ordinal()) {
            case 1:
            case 2: {
                return uuid.toString().replace(StringDecoder.decode(""), "");
            }
            default:
                break;
        }
        return uuid.toString();
    }
    
    /**
     * Reads a JSON object of groups and keeps each group's text value verbatim; the position comes
     * from a field or is -1 when absent.
     */
    private static Map<String, Tiers.Entry> parseTierList(final String body) {
        final HashMap<String, Tiers.Entry> out = new HashMap<String, Tiers.Entry>();
        final boolean mode = Tiers.Mode.enabled;
        final JsonElement rootEl = JsonParser.parseString(body);
        // A body that parses to something other than an object gives an empty map instead of an
        // exception.
        if (!rootEl.isJsonObject()) {
            return out;
        }
        final JsonObject root = rootEl.getAsJsonObject();
        if (!root.has(PlayerTiers.strings[95]) || !root.get(PlayerTiers.strings[18]).isJsonObject()) {
            return out;
        }
        final JsonObject groups = root.getAsJsonObject(PlayerTiers.strings[18]);
        for (final String group : groups.keySet()) {
            if (!groups.get(group).isJsonObject()) {
                continue;
            }
            final JsonObject player = groups.getAsJsonObject(group);
            // Groups whose required field is missing or null are skipped before parsing.
            if (!hasValue(player, PlayerTiers.strings[6])) {
                continue;
            }
            try {
                final int pos = hasValue(player, PlayerTiers.strings[22]) ? player.get(PlayerTiers.strings[25]).getAsInt() : -1;
                out.put(normalize(group), new Tiers.Entry(player.get(PlayerTiers.strings[30]).getAsString(), pos));
            }
            catch (Exception e) {
                // malformed entries are skipped
            }
            if (mode) {
                break;
            }
        }
        return out;
    }
    
    /**
     * Eight labels, one for each gamemode in the gamemodes array, looked up by findGamemode after
     * normalizing.
     */
    private static Map<String, Gamemode> buildAliases() {
        final HashMap<String, Gamemode> map = new HashMap<String, Gamemode>();
        map.put(PlayerTiers.strings[70], Gamemode.Vanilla);
        map.put(PlayerTiers.strings[76], Gamemode.UHC);
        map.put(PlayerTiers.strings[28], Gamemode.Pot);
        map.put(PlayerTiers.strings[58], Gamemode.NethPot);
        map.put(PlayerTiers.strings[53], Gamemode.SMP);
        map.put(PlayerTiers.strings[26], Gamemode.Sword);
        map.put(PlayerTiers.strings[51], Gamemode.Axe);
        map.put(PlayerTiers.strings[34], Gamemode.Mace);
        return map;
    }
    
    /**
     * Two alternative spellings are rewritten to their canonical keys before the lookup; an
     * unknown label returns null.
     */
    private static Gamemode findGamemode(final String label) {
        String key = normalize(label);
        if (key.equals(PlayerTiers.strings[35])) {
            key = PlayerTiers.strings[75];
        }
        else if (key.equals(PlayerTiers.strings[135])) {
            key = PlayerTiers.strings[27];
        }
        return PlayerTiers.gamemodeAliases.get(key);
    }
    
    /**
     * Resolves a free-text label to its gamemode's single-character label, or null when the label
     * matches no alias.
     */
    public static String getGamemodeLabel(final String label) {
        final boolean enabled = Tiers.Mode.enabled;
        final Gamemode mode = findGamemode(label);
        if (mode == null && !enabled) {
            return null;
        }
        return getLabel(mode);
    }
    
    /**
     * Index i in gamemodes maps to the character charBase + i: Axe, at index 2, gives charBase +
     * 2. Gamemodes absent from the array, such as Elytra, give -1 and then null.
     */
    public static String getLabel(final Gamemode mode) {
        final boolean enabled = Tiers.Mode.enabled;
        final int index = indexOf(mode);
        if (enabled) {
            return String.valueOf((char) index);
        }
        if (index < 0) {
            return null;
        }
        final char c = (char) ((int) PlayerTiers.charBase + index);
        return String.valueOf(c);
    }
    
    /**
     * Linear scan by reference equality; eight entries at most.
     */
    private static int indexOf(final Gamemode mode) {
        final boolean enabled = Tiers.Mode.enabled;
        int i = 0;
        while (i < PlayerTiers.gamemodes.length) {
            if (PlayerTiers.gamemodes[i] == mode) {
                return i;
            }
            ++i;
            if (enabled) {
                break;
            }
        }
        return -1;
    }
    
    /**
     * Locale.ROOT keeps lowercasing the same in every default locale; a null label throws a
     * NullPointerException, which findEntry avoids by checking name first.
     */
    private static String normalize(final String label) {
        return PlayerTiers.STRIP_PATTERN.matcher(label.toLowerCase(Locale.ROOT)).replaceAll(PlayerTiers.EMPTY);
    }
    
    private static void scheduleRetry(final UUID uuid) {
        // The deadline is now plus a base delay plus random jitter drawn from zero up to, but not
        // including, a bound; nextLong requires that bound to be positive. The jitter staggers
        // retries for players that failed together.
        retryAfter.put(uuid, System.currentTimeMillis() + decode(20527, 2046023208240234635L) + ThreadLocalRandom.current().nextLong(decode(31856, 4651001729958505680L)));
    }
    
    /**
     * Empties all four maps, so the next findEntry for any player may start a new fetch; a fetch
     * already running for the same source can still store its result afterwards.
     */
    public static void clearCache() {
        final boolean enabled = Tiers.Mode.enabled;
        PlayerTiers.tierCache.clear();
        PlayerTiers.missingPlayers.clear();
        PlayerTiers.pendingFetches.clear();
        PlayerTiers.retryAfter.clear();
        if (!Module.toggled) {
            return;
        }
        Tiers.Mode.enabled = !enabled;
    }
    
    private static void fetch(final TierType source, final UUID uuid) {
        final boolean enabled = Tiers.Mode.enabled;
        try {
            // The URL is the source's api prefix plus buildUrl's UUID text; one header, a
            // per-request timeout from decode, and GET.
            final HttpRequest req = HttpRequest.newBuilder().uri(URI.create(source.api + buildUrl(source, uuid))).header(PlayerTiers.strings[38], PlayerTiers.strings[0]).timeout(Duration.ofSeconds(decode(26494, 6982472359266416600L))).GET().build();
            // Blocks this pool thread until the response body has been read as a string.
            final HttpResponse<String> res = PlayerTiers.httpClient.send(req, HttpResponse.BodyHandlers.ofString());
            if (enabled) {
                return;
            }
            // A response for a source that was replaced while the request was running is dropped,
            // with no mark or deadline written.
            if (source != PlayerTiers.currentSource) {
                return;
            }
            // A 404 marks the player as missing until clearCache, so they are not requested again.
            if (res.statusCode() == 404) {
                missingPlayers.put(uuid, Boolean.TRUE);
                return;
            }
            // Integer division keeps only the status class: 503 / 100 = 5 schedules a retry, while
            // 204 / 100 = 2 is parsed.
            if (res.statusCode() / 100 != 2) {
                scheduleRetry(uuid);
                return;
            }
            // Only the source compared here is read as a flat list; every other source uses
            // parseTierJson.
            tierCache.put(uuid, source == TierType.PvPHQ ? parseTierList(res.body()) : parseTierJson(res.body()));
            retryAfter.remove(uuid);
        }
        catch (Exception e) {
            // Network errors, interruption and parse failures all end in a retry deadline instead
            // of a cache entry.
            scheduleRetry(uuid);
        }
        finally {
            // Runs on every path, so a later findEntry can queue another fetch for this player.
            pendingFetches.remove(uuid);
        }
    }
    
    /**
     * Every pool thread gets the same name from the string table and is marked as a daemon.
     */
    private static Thread newDaemonThread(final Runnable task) {
        final Thread thread = new Thread(task, PlayerTiers.strings[104]);
        thread.setDaemon(true);
        return thread;
    }
    
    private static long decode(final int index, final long mask) {
        // The XOR of the index, the low 32 bits of the mask and a constant, then & 0x7FFF, gives a
        // non-negative slot that must fall in 0 to 4, or the array access throws.
        final int idx = (index ^ (int) mask ^ 0x10A4) & 0x7FFF;
        // The first call for a slot stores keyTable[idx] ^ mask, and later calls return the stored
        // value.
        if (PlayerTiers.keyCache[idx] == null) {
            PlayerTiers.keyCache[idx] = (PlayerTiers.keyTable[idx] ^ mask);
        }
        return PlayerTiers.keyCache[idx];
    }
    
    /**
     * At the call site T is inferred as RuntimeException, and erasure removes the cast, so a
     * checked exception is thrown without being declared; the return type lets the caller write
     * throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
