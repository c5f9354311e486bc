/*
 * Keeps name-color roles in step with a cosmetics backend, driven by a client tick hook that init
 * registers once. Every fifth tick onClientTick posts the local player's enabled flag when it is
 * unknown or has changed, or otherwise refreshes the player's own state every 20 seconds. It also
 * gathers the UUIDs of nearby and listed players and requests their roles in batches. All HTTP
 * work runs in order on one daemon executor thread. Role changes go back through class_310's
 * execute, and the volatile fields carry request state between the two threads.
 */
package com.ralrorio.vexport.namecolor;

import com.ralrorio.core.cosmetics.backend.CosmeticsSync;
import com.ralrorio.crypto.StringDecoder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_742;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NameColorSync {
    private static final Logger LOG = LoggerFactory.getLogger(StringDecoder.decode(""));
    private static final long CACHE_TTL_MS = 60_000L;
    private static final long REFRESH_INTERVAL_MS = 20_000L;

    private static boolean started;
    private static int tickCounter;
    private static String lastToken;
    private static Object lastWorld;

    /**
     * Null means the backend's view of the flag is unknown, so the next eligible tick sends it;
     * resetState, a token change and a 429 reply all set it back to null.
     */
    private static volatile Boolean lastSentState;
    /**
     * Written on the executor and read on the tick thread, so a second send or self-refresh is not
     * queued while one is in flight.
     */
    private static volatile boolean requestPending;
    private static volatile long lastSyncTime;
    private static volatile long lastFetchTime;
    /**
     * Read and written only inside onClientTick, so the plain HashMap is never touched by the
     * executor thread.
     */
    private static final Map<UUID, Long> lastSeenTimes = new HashMap<>();
    private static volatile HttpClient httpClient;

    /**
     * A single thread runs requests one at a time in submission order, and being a daemon it does
     * not keep the JVM alive.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, StringDecoder.decode(""));
        t.setDaemon(true);
        return t;
    });

    private NameColorSync() {
    }

    public static void init() {
        if (started) {
            return;
        }
        started = true;
        ClientTickEvents.END_CLIENT_TICK.register(NameColorSync::onClientTick);
    }

    public static void resetState() {
        lastSentState = null;
    }

    public static void applyUpdate(JsonObject ev) {
        try {
            // Events that carry the excluding key, or that lack either required key, are dropped;
            // a malformed UUID throws and is logged at debug level.
            if (ev == null || ev.has(StringDecoder.decode("")) || !ev.has(StringDecoder.decode("")) || !ev.has(StringDecoder.decode(""))) {
                return;
            }
            UUID uuid = UUID.fromString(ev.get(StringDecoder.decode("")).getAsString());
            String role = ev.get(StringDecoder.decode("")).isJsonNull() ? "" : ev.get(StringDecoder.decode("")).getAsString();
            class_310 mc = class_310.method_1551();
            // The local player's role is left to applyResponse, so pushed events for the player's
            // own UUID are ignored.
            if (mc.field_1724 != null && uuid.equals(mc.field_1724.method_5667())) {
                return;
            }
            mc.execute(() -> NameColors.setRole(uuid, role));
        } catch (Throwable t) {
            LOG.debug(StringDecoder.decode(""), t);
        }
    }

    private static String getTrimmedBaseUrl() {
        String baseUrl = CosmeticsSync.baseUrl();
        if (baseUrl == null || baseUrl.isBlank()) {
            return null;
        }
        // Each pass removes one trailing character for as long as the URL ends with the decoded
        // suffix.
        while (baseUrl.endsWith(StringDecoder.decode(""))) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        return baseUrl;
    }

    private static void onClientTick(class_310 mc) {
        // Only runs every fifth tick
        if (++tickCounter % 5 != 0) {
            return;
        }
        try {
            if (!CosmeticsSync.enabled()) {
                return;
            }
            String token = CosmeticsSync.token();
            String baseUrl = getTrimmedBaseUrl();
            if (baseUrl == null) {
                return;
            }

            long now = System.currentTimeMillis();
            // A new token invalidates what was sent under the old one, so the state is sent again
            // and the refresh timer restarts.
            if (token != null && !token.equals(lastToken)) {
                lastToken = token;
                lastSentState = null;
                lastSyncTime = 0;
            }

            if (token != null) {
                if (!requestPending && (lastSentState == null || lastSentState != NameColors.ownEnabled)) {
                    sendState(baseUrl, token, NameColors.ownEnabled);
                } else if (!requestPending && now - lastSyncTime > REFRESH_INTERVAL_MS) {
                    lastSyncTime = now;
                    executor.execute(() -> fetchSelfState(baseUrl, token));
                }
            }

            class_638 world = mc.field_1687;
            if (world == null || mc.field_1724 == null) {
                if (lastWorld != null) {
                    lastWorld = null;
                    lastSeenTimes.clear();
                    NameColors.clearRoles();
                }
                return;
            }
            // The world is compared by reference, so any new world object clears the seen times
            // and all roles and starts discovery again.
            if (world != lastWorld) {
                lastWorld = world;
                lastSeenTimes.clear();
                NameColors.clearRoles();
            }

            UUID ownUuid = mc.field_1724.method_5667();
            List<UUID> toFetch = new ArrayList<>();
            List<UUID> allPresent = new ArrayList<>();
            // The set removes duplicates between the world's players and the listed entries while
            // keeping first-seen order.
            LinkedHashSet<UUID> seen = new LinkedHashSet<>();
            for (class_742 player : world.method_18456()) {
                seen.add(player.method_5667());
            }
            if (mc.method_1562() != null) {
                for (class_640 entry : mc.method_1562().method_2880()) {
                    seen.add(entry.method_2966().id());
                }
            }
            // Skips the local player and version 2 UUIDs
            for (UUID uuid : seen) {
                if (uuid == null || uuid.equals(ownUuid) || uuid.version() == 2) {
                    continue;
                }
                allPresent.add(uuid);
                Long lastFetched = lastSeenTimes.get(uuid);
                // The map stores the last pass in which a UUID was present, not when it was
                // fetched. A player first seen at t=0 is fetched, but at t=250 ms the gap is 250,
                // which is under 60000, so the player is skipped. Only a player who has been
                // absent for more than a minute is fetched again here, and players who stay are
                // covered by refreshAll.
                if (lastFetched == null || now - lastFetched > CACHE_TTL_MS) {
                    toFetch.add(uuid);
                }
                lastSeenTimes.put(uuid, now);
            }

            if (lastSeenTimes.size() > 1024) {
                // Pruning starts only above 1024 entries and drops UUIDs absent for over a minute.
                lastSeenTimes.values().removeIf(ts -> now - ts > CACHE_TTL_MS);
            }
            boolean refreshAll = now - lastFetchTime > REFRESH_INTERVAL_MS && !allPresent.isEmpty();
            if (refreshAll) {
                lastFetchTime = now;
            }
            if (toFetch.isEmpty() && !refreshAll) {
                return;
            }
            // Requests are sent in batches of 80 UUIDs
            List<UUID> batchFrom = refreshAll ? allPresent : toFetch;
            for (int i = 0; i < batchFrom.size(); i += 80) {
                // With 170 UUIDs this makes calls for items 0–79, 80–159 and 160–169. The subList
                // view is safe to pass because fetchNames reads it before returning and only the
                // built URL reaches the executor.
                fetchNames(baseUrl, token, batchFrom.subList(i, Math.min(batchFrom.size(), i + 80)));
            }
        } catch (Throwable t) {
            LOG.debug(StringDecoder.decode(""), t);
        }
    }

    private static HttpClient getHttpClient() {
        // Every caller in this class runs on the executor thread, so the lazy creation does not
        // race.
        HttpClient c = httpClient;
        if (c == null) {
            httpClient = c = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(6)).build();
        }
        return c;
    }

    private static void sendState(String baseUrl, String tok, boolean on) {
        // Set before queuing so the tick thread sees the request as pending at once; the finally
        // block clears it even on failure.
        requestPending = true;
        executor.execute(() -> {
            try {
                HttpRequest req = HttpRequest.newBuilder(URI.create(baseUrl + ""))
                    .timeout(Duration.ofSeconds(8))
                    .header(StringDecoder.decode(""), "" + tok)
                    .header(StringDecoder.decode(""), StringDecoder.decode(""))
                    .POST(HttpRequest.BodyPublishers.ofString("" + on + ""))
                    .build();
                HttpResponse<String> resp = getHttpClient().send(req, HttpResponse.BodyHandlers.ofString());
                // A 2xx reply records the state and applies the body. Other errors also record it,
                // so a failing server such as a 503 is not retried every tick. A 429 resets it to
                // null so a later tick retries, and an exception leaves it unchanged, which also
                // leads to a retry.
                if (resp.statusCode() / 100 == 2) {
                    lastSentState = on;
                    lastSyncTime = System.currentTimeMillis();
                    applyResponse(resp.body());
                } else if (resp.statusCode() != 429) {
                    lastSentState = on;
                } else {
                    lastSentState = null;
                }
            } catch (Throwable t) {
                LOG.debug(StringDecoder.decode(""), t);
            } finally {
                requestPending = false;
            }
        });
    }

    /**
     * Runs only as an executor task; a non-2xx reply or an exception leaves the current state
     * alone.
     */
    private static void fetchSelfState(String baseUrl, String tok) {
        try {
            HttpRequest req = HttpRequest.newBuilder(URI.create(baseUrl + ""))
                .timeout(Duration.ofSeconds(8))
                .header(StringDecoder.decode(""), "" + tok)
                .GET()
                .build();
            HttpResponse<String> resp = getHttpClient().send(req, HttpResponse.BodyHandlers.ofString());
            if (resp.statusCode() / 100 == 2) {
                applyResponse(resp.body());
            }
        } catch (Throwable t) {
            LOG.debug(StringDecoder.decode(""), t);
        }
    }

    private static void applyResponse(String body) {
        try {
            // A body that is not a JSON object throws before anything is changed; if loadPalettes
            // throws, ownRole keeps its old value.
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            if (json.has(StringDecoder.decode("")) && json.get(StringDecoder.decode("")).isJsonObject()) {
                NameColors.loadPalettes(json.getAsJsonObject(StringDecoder.decode("")));
            }
            // A missing or JSON-null role becomes the empty string before sanitizing.
            NameColors.ownRole = NameColors.sanitizeRole(json.has(StringDecoder.decode("")) && !json.get(StringDecoder.decode("")).isJsonNull() ? json.get(StringDecoder.decode("")).getAsString() : "");
            NameColors.previewing = true;
        } catch (Throwable t) {
            LOG.debug(StringDecoder.decode(""), t);
        }
    }

    private static void fetchNames(String baseUrl, String tok, List<UUID> uuids) {
        StringBuilder builder = new StringBuilder();
        for (UUID uuid : uuids) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(uuid);
            // 80 UUIDs of 36 characters with 79 commas make 2959 characters, so batches from
            // onClientTick never reach this limit.
            if (builder.length() > 3000) {
                break;
            }
        }
        String url = baseUrl + "" + URLEncoder.encode(builder.toString(), StandardCharsets.UTF_8);
        executor.execute(() -> {
            try {
                HttpRequest.Builder rb = HttpRequest.newBuilder(URI.create(url))
                        .timeout(Duration.ofSeconds(8))
                        .GET();
                // The token can be null here because onClientTick looks up players without one,
                // and then the header is simply omitted.
                if (tok != null) {
                    rb.header(StringDecoder.decode(""), "" + tok);
                }
                HttpRequest req = rb.build();
                HttpResponse<String> resp = getHttpClient().send(req, HttpResponse.BodyHandlers.ofString());
                if (resp.statusCode() / 100 != 2) {
                    return;
                }
                JsonObject json = JsonParser.parseString(resp.body()).getAsJsonObject();
                // Roles are read from the nested object when that key holds one, otherwise from
                // the top level.
                JsonObject root = json.has(StringDecoder.decode("")) && json.get(StringDecoder.decode("")).isJsonObject() ? json.getAsJsonObject(StringDecoder.decode("")) : json;
                Map<UUID, String> result = new HashMap<>();
                for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                    if (!entry.getValue().isJsonObject()) {
                        continue;
                    }
                    try {
                        String id = entry.getKey();
                        // Keys of 32 characters are rewritten by replaceFirst before UUID parsing.
                        if (id.length() == 32) {
                            id = id.replaceFirst(StringDecoder.decode(""), StringDecoder.decode(""));
                        }
                        JsonObject obj = entry.getValue().getAsJsonObject();
                        if (!obj.has(StringDecoder.decode(""))) {
                            continue;
                        }
                        JsonElement roleEl = obj.get(StringDecoder.decode(""));
                        result.put(UUID.fromString(id), roleEl.isJsonNull() ? "" : roleEl.getAsString());
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                // The whole batch is collected first and then applied in one task through
                // class_310's execute instead of on the executor.
                class_310.method_1551().execute(() -> result.forEach(NameColors::setRole));
            } catch (Throwable t) {
                LOG.debug(StringDecoder.decode(""), t);
            }
        });
    }
}
