/*
 * Asks a remote cosmetics backend for the hats of other players near the local player and applies
 * pushed cosmetic updates. A tick handler registered by start() tracks which player UUIDs were
 * seen recently and, for new or returning ones, clears timing state inside CosmeticsSync by
 * reflection and then sends one batched HTTP GET on a single background thread. Replies and pushed
 * payloads are both handed back to the client executor before Hats or Cosmetics are changed. The
 * tick-side state (counters, lastWorld, lastToken, lastSeen) is only touched from the tick handler
 * and from requestHats, which it calls.
 */
package com.ralrorio.vexport.sync;

import com.ralrorio.clickgui.hats.Hats;
import com.ralrorio.core.cosmetics.backend.CosmeticsSync;
import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.crypto.StringDecoder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_742;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RemoteCosmeticsSync {
    private static final Logger logger = LoggerFactory.getLogger(StringDecoder.decode(""));
    /**
     * A player absent from the scan for longer than this many milliseconds is requested again when
     * seen.
     */
    private static final long ttlMillis = 60_000L;
    private static boolean started;
    private static int tickCounter;
    private static Object lastWorld;
    private static String lastToken;
    private static final long refreshMillis = 60_000L;
    private static long lastRefreshMillis;
    /**
     * Maps player UUID to the last scan time that saw them; pruned only once it holds over 256
     * entries.
     */
    private static final Map<UUID, Long> lastSeen = new HashMap<>();
    private static volatile HttpClient httpClient;
    /**
     * A single daemon thread runs requests one at a time in submit order and does not hold the JVM
     * open.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, StringDecoder.decode(""));
        t.setDaemon(true);
        return t;
    });

    private RemoteCosmeticsSync() {
    }

    public static void start() {
        // Repeat calls return early, so the tick handler is registered only once.
        if (started) return;
        started = true;
        ClientTickEvents.END_CLIENT_TICK.register(RemoteCosmeticsSync::onClientTick);
    }

    /**
     * getDeclaredField only finds fields declared on CosmeticsSync itself; callers pass null as
     * the target, so the field must be static.
     */
    private static Field reflectField(final String name) throws NoSuchFieldException {
        final Field f = CosmeticsSync.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Nulls a static CosmeticsSync field; any reflection failure is logged at debug and swallowed,
     * so callers never see an exception.
     */
    static void clearSyncField(final String why) {
        try {
            reflectField(StringDecoder.decode("")).set(null, null);
            logger.debug(StringDecoder.decode(""), why);
        } catch (final Throwable t) {
            logger.debug(StringDecoder.decode(""), t);
        }
    }

    static void resetTimestamp() {
        try {
            reflectField(StringDecoder.decode("")).setLong(null, 0L);
        } catch (final Throwable t) {
            logger.debug(StringDecoder.decode(""), t);
        }
    }

    // Calls a private CosmeticsSync helper via reflection; falls back to the raw cape value.
    private static String resolveCape(final String capeUrl, final String baseUrl) {
        try {
            final Method m = CosmeticsSync.class.getDeclaredMethod(
                    StringDecoder.decode(""), String.class, String.class);
            m.setAccessible(true);
            final Object out = m.invoke(null, capeUrl, baseUrl);
            return out == null ? "" : (String) out;
        } catch (final Throwable t) {
            return capeUrl == null ? "" : capeUrl;
        }
    }

    // Runs on every fifth client tick and requests hats for newly seen players.
    private static void onClientTick(final class_310 mc) {
        if (++tickCounter % 5 != 0) return;
        try {
            if (!CosmeticsSync.enabled()) return;
            final String token = CosmeticsSync.token();
            final class_638 world = mc.field_1687;

            // Token changed: invalidate the sync state at most once per refresh interval.
            if (token != null && !token.equals(lastToken)) {
                // lastToken is updated even when the clear below is skipped, so a throttled change
                // is not retried later.
                lastToken = token;
                final long nowMs = System.currentTimeMillis();
                // With a change at 0 ms that clears, a further change at 30000 ms only records the
                // token, since 30000 is not over 60000.
                if (world != null && nowMs - lastRefreshMillis > refreshMillis) {
                    lastRefreshMillis = nowMs;
                    clearSyncField(StringDecoder.decode(""));
                }
            }

            // Not in a world: drop tracking state.
            if (world == null || mc.field_1724 == null) {
                // Setting lastWorld to null makes the next world count as new, even if it is the
                // same object.
                lastWorld = null;
                lastSeen.clear();
                return;
            }
            // New world: forget seen players and invalidate the sync state.
            if (world != lastWorld) {
                lastWorld = world;
                lastSeen.clear();
                clearSyncField(StringDecoder.decode(""));
            }

            // Collect other players not seen within the TTL; version 2 UUIDs are skipped.
            final UUID self = mc.field_1724.method_5667();
            final long nowMs = System.currentTimeMillis();
            final List<UUID> missing = new ArrayList<>();
            for (final class_742 player : world.method_18456()) {
                final UUID id = player.method_5667();
                // Each visible player is stamped every scan, so one who stays in view never passes
                // the TTL test; a player first seen at 0 ms, gone, then back at 70000 ms qualifies
                // because 70000 exceeds 60000.
                if (id == null || id.equals(self) || id.version() == 2) continue;
                final Long seen = lastSeen.get(id);
                if (seen == null || nowMs - seen > ttlMillis) missing.add(id);
                lastSeen.put(id, nowMs);
            }
            if (lastSeen.size() > 256) {
                lastSeen.values().removeIf(ms -> nowMs - ms > ttlMillis);
            }

            if (!missing.isEmpty() && token != null) {
                // The timestamp field is zeroed before any request goes out, including when
                // requestHats later returns early on a blank base URL.
                resetTimestamp();
                requestHats(missing, token);
            }
        } catch (final Throwable t) {
            logger.debug(StringDecoder.decode(""), t);
        }
    }

    /**
     * Returns early on null or on one marker key, needs the player key, and a malformed UUID
     * throws into the outer catch, so the payload is dropped with only a debug log.
     */
    public static void onRemoteUpdate(final JsonObject payload) {
        try {
            if (payload == null || payload.has(StringDecoder.decode(""))) return;
            if (!payload.has(StringDecoder.decode(""))) return;
            final UUID player = UUID.fromString(payload.get(StringDecoder.decode("")).getAsString());

            // Ignore updates for the local player.
            final class_310 mc = class_310.method_1551();
            if (mc.field_1724 != null && player.equals(mc.field_1724.method_5667())) return;

            final String cape = getStringOrEmpty(payload, StringDecoder.decode(""));
            final String url = getStringOrEmpty(payload, StringDecoder.decode(""));
            // hat stays null when its key is absent, meaning leave the hat alone; a present but
            // JSON-null value gives an empty string that is still passed to Hats.setRemote.
            final String hat = payload.has(StringDecoder.decode(""))
                    ? getStringOrEmpty(payload, StringDecoder.decode("")) : null;
            final boolean hasCosmetics = payload.has(StringDecoder.decode(""))
                    || payload.has(StringDecoder.decode(""));

            // Cape resolution and both setRemote calls run later on the client executor, each
            // failure logged without affecting the caller.
            mc.execute(() -> {
                try {
                    if (hasCosmetics) Cosmetics.setRemote(player, resolveCape(cape, url), true);
                    if (hat != null) Hats.setRemote(player, hat);
                } catch (final Throwable t) {
                    logger.debug(StringDecoder.decode(""), t);
                }
            });
        } catch (final Throwable t) {
            logger.debug(StringDecoder.decode(""), t);
        }
    }

    /**
     * Missing keys and JSON null both give an empty string; a non-primitive value makes
     * getAsString throw, which every caller catches.
     */
    private static String getStringOrEmpty(final JsonObject o, final String key) {
        final com.google.gson.JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ======================== INGEST (targeted HTTP) =========================

    private static void requestHats(final List<UUID> uuids, final String token) {
        String base = CosmeticsSync.baseUrl();
        if (base == null || base.isBlank()) return;
        while (base.endsWith(StringDecoder.decode(""))) base = base.substring(0, base.length() - 1);

        // A UUID string is 36 characters, so n joined ids take 37n−1 characters: 81 give 2996, the
        // 82nd is appended to reach 3033, and later ids are dropped from lastSeen so the next scan
        // asks for them.
        final StringBuilder ids = new StringBuilder();
        for (final UUID id : uuids) {
            if (ids.length() > 3000) { // limit the query length; the rest count as unseen for the next scan
                lastSeen.remove(id);
                continue;
            }
            if (ids.length() > 0) ids.append(',');
            ids.append(id);
        }
        // The URL and id list are built on the tick thread before the task is queued, so the task
        // captures only immutable strings.
        final String url = base + "" + URLEncoder.encode(ids.toString(), StandardCharsets.UTF_8);

        executor.execute(() -> {
            try {
                HttpClient client = httpClient;
                // Only the executor thread builds and reads this client, so it is created once on
                // first use and reused for later requests.
                if (client == null) {
                    client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(6)).build();
                    httpClient = client;
                }
                final HttpRequest req = HttpRequest.newBuilder(URI.create(url))
                        .timeout(Duration.ofSeconds(8))
                        .header(StringDecoder.decode(""), "" + token)
                        .GET().build();
                final HttpResponse<String> res = client.send(req, HttpResponse.BodyHandlers.ofString());
                // Any non-2xx status drops the reply silently.
                if (res.statusCode() / 100 != 2) return;
                final JsonObject root = JsonParser.parseString(res.body()).getAsJsonObject();
                // Uses the nested object under one key when present and an object, otherwise
                // treats the root itself as the UUID-to-entry map.
                final JsonObject map = root.has(StringDecoder.decode("")) && root.get(StringDecoder.decode("")).isJsonObject()
                        ? root.getAsJsonObject(StringDecoder.decode("")) : root;
                final Map<UUID, String> parsed = new HashMap<>();
                for (final Map.Entry<String, JsonElement> e : map.entrySet()) {
                    if (!e.getValue().isJsonObject()) continue;
                    try {
                        String key = e.getKey();
                        if (key.length() == 32) {
                            // Only keys of exactly 32 characters are rewritten before parsing;
                            // others go to UUID.fromString unchanged.
                            key = key.replaceFirst(StringDecoder.decode(""), StringDecoder.decode(""));
                        }
                        parsed.put(UUID.fromString(key), getStringOrEmpty(e.getValue().getAsJsonObject(), StringDecoder.decode("")));
                    } catch (final IllegalArgumentException ignored) {
                        // skip keys that are not UUIDs
                    }
                }
                // Parsed hats are applied on the client executor, each in its own try so one
                // failure does not stop the rest.
                class_310.method_1551().execute(() -> parsed.forEach((id, hat) -> {
                    try {
                        Hats.setRemote(id, hat);
                    } catch (final Throwable ignored) {
                        // one failing hat must not stop the rest
                    }
                }));
            } catch (final Throwable t) {
                logger.debug(StringDecoder.decode(""), t);
            }
        });
    }
}
