/*
 * Keeps this client's hat and wings on the cosmetics backend and mirrors other nearby players'
 * choices into the Hats and CrescentWings registries. The tick handler runs about once per second
 * and calls pushLocalHats, then fetchRemoteHats, on the client thread. Each of these checks its
 * own throttles and an in-flight flag, then hands one blocking HTTP call to a single daemon
 * executor. The executor writes results back through volatile fields and concurrent maps, and the
 * render thread reads those.
 */
package com.ralrorio.clickgui.hats;

import com.ralrorio.clickgui.wings.CrescentWings;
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
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.class_1657;
import net.minecraft.class_310;

/**
 * Hat sync: this client publishes its own hat and wings to the backend and
 * pulls those of other players, using the base URL and token of the cosmetics
 * sync. A single background thread performs all blocking network calls; the
 * render thread keeps reading the in-memory registry.
 */
public final class HatSync {

    private HatSync() {}

    private static final long FETCH_INTERVAL_MS = 10_000L; // poll batch cadence
    private static final long STALE_MS = 30_000L;          // re-fetch a given uuid after this
    private static final long SEND_INTERVAL_MS = 30_000L;  // minimum gap between sends

    /**
     * Because the executor has one thread, a send and a fetch never run at the same time. The
     * daemon flag keeps this thread from holding the JVM open on exit.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, StringDecoder.decode(""));
        t.setDaemon(true);
        return t;
    });
    private static volatile HttpClient client;

    /**
     * Records when each UUID was last put in a batch, not when a reply arrived. A failed request
     * therefore does not cause a retry before STALE_MS has passed.
     */
    private static final Map<UUID, Long> lastFetched = new ConcurrentHashMap<>();

    private static volatile String lastSentKey = null;
    private static volatile long lastSentTime = 0L;
    private static volatile boolean sending = false;
    private static volatile boolean fetching = false;
    private static long lastFetchTime = 0L;

    private static int tickCounter = 0;

    /** Config changed -> allow an immediate re-send. */
    public static void clearSyncCache() {
        // Resetting lastSentTime to zero also lifts the 30-second send gap, so the next tick can
        // send at once.
        lastSentKey = null;
        lastSentTime = 0L;
    }

    /** The local player's UUID (in-world when available, else the session). */
    public static UUID localUuid() {
        try {
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 != null) {
                return mc.field_1724.method_5667();
            }
            // Outside a world there is no player entity, so the session's UUID is used. If there
            // is no session either, the result is null.
            return mc.method_1548() == null ? null : mc.method_1548().method_44717();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Built on first use. It is only called from executor tasks, so it always runs on the single
     * background thread.
     */
    private static HttpClient httpClient() {
        HttpClient c = client;
        if (c == null) {
            c = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(6)).build();
            client = c;
        }
        return c;
    }

    /**
     * Base URL of the backend, but only while the cosmetics sync is enabled —
     * null otherwise (no sync attempted).
     */
    private static String baseUrl() {
        try {
            if (!CosmeticsSync.enabled()) return null;
            String u = CosmeticsSync.baseUrl();
            if (u == null || u.isBlank()) return null;
            // Removes every trailing copy of the decoded suffix, so the endpoint text appended
            // later joins the base directly.
            while (u.endsWith(StringDecoder.decode(""))) {
                u = u.substring(0, u.length() - 1);
            }
            return u;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Auth token of the cosmetics sync, or null when there is none. */
    private static String authToken() {
        try {
            String t = CosmeticsSync.token();
            return (t == null || t.isEmpty()) ? null : t;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Called once per client tick; schedules sends/fetches on a throttled cadence. */
    public static void onClientTick(class_310 mc) {
        // The counter goes up on every call, and only every twentieth call continues.
        if (++tickCounter % 20 != 0) return; // ~1/second
        try {
            pushLocalHats();
            fetchRemoteHats(mc);
        } catch (Throwable ignored) {
        }
    }

    /** Push this client's own hat and wings. */
    private static void pushLocalHats() {
        String url = baseUrl();
        String token = authToken();
        if (url == null || token == null || sending) return; // off / no token / in flight

        String hat = Hats.own();
        String wing = CrescentWings.worn();
        // The key changes whenever the token, the hat or the wings change. Only the token's hash
        // goes into the key, not the token itself.
        String key = Integer.toHexString(token.hashCode()) + "" + hat + "" + wing;
        long now = System.currentTimeMillis();
        // Even when the key has changed, a send must wait until 30 seconds have passed since the
        // last attempt, unless clearSyncCache has reset the time.
        if (key.equals(lastSentKey) || (now - lastSentTime) < SEND_INTERVAL_MS) return; // already sent or too soon

        // The time is stamped before the request goes out. A failed send therefore waits another
        // full interval before it is tried again.
        lastSentTime = now;
        sending = true;
        executor.execute(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty(StringDecoder.decode(""), hat);
                body.addProperty(StringDecoder.decode(""), wing);
                HttpRequest req = HttpRequest.newBuilder(URI.create(url + ""))
                        .timeout(Duration.ofSeconds(8))
                        .header(StringDecoder.decode(""), StringDecoder.decode(""))
                        .header(StringDecoder.decode(""), "" + token)
                        .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                        .build();
                int status = httpClient().send(req, HttpResponse.BodyHandlers.ofString()).statusCode();
                // The key is recorded only for a 2xx reply, so a rejected or failed send is tried
                // again later with the same content.
                if (status / 100 == 2) lastSentKey = key;
            } catch (Throwable ignored) {
            } finally {
                // The flag is cleared in finally, so an exception cannot block all future sends.
                sending = false;
            }
        });
    }

    /** Batch-fetch the hats of nearby players that we haven't refreshed recently. */
    private static void fetchRemoteHats(class_310 mc) {
        if (mc.field_1687 == null || fetching) return;
        long now = System.currentTimeMillis();
        if (now - lastFetchTime < FETCH_INTERVAL_MS) return;
        // The timestamp is stamped before the URL check, so the 10-second gate also holds while
        // sync is disabled.
        lastFetchTime = now;

        final String url = baseUrl();
        if (url == null) return; // sync disabled

        UUID local = localUuid();
        List<UUID> batch = new ArrayList<>();
        for (class_1657 player : mc.field_1687.method_18456()) {
            UUID uuid = player.method_5667();
            // Skips the local player, null UUIDs and UUIDs whose version is 2.
            if (uuid == null || uuid.equals(local) || uuid.version() == 2) continue;
            Long last = lastFetched.get(uuid);
            // A UUID batched at t=0 becomes eligible only when now minus last is greater than
            // 30000. With checks at 10, 20, 30 and 40 seconds, the check at 30 fails because 30000
            // is not greater, so it is queued again at 40.
            if (last == null || (now - last) > STALE_MS) batch.add(uuid);
            // Batches hold at most 40 players. Those left out keep their old timestamp and are
            // picked up on a later cycle.
            if (batch.size() >= 40) break;
        }
        if (batch.isEmpty()) return;
        for (UUID u : batch) lastFetched.put(u, now);

        // Unlike the push, the fetch goes ahead without a token and simply leaves out the auth
        // header.
        final String token = authToken(); // optional
        final List<UUID> toQuery = batch;
        fetching = true;
        executor.execute(() -> {
            try {
                StringBuilder q = new StringBuilder();
                for (UUID u : toQuery) {
                    if (q.length() > 0) q.append(',');
                    q.append(u.toString());
                }
                HttpRequest.Builder rb = HttpRequest.newBuilder(
                                URI.create(url + "" + URLEncoder.encode(q.toString(), StandardCharsets.UTF_8)))
                        .timeout(Duration.ofSeconds(8))
                        .GET();
                if (token != null) rb.header(StringDecoder.decode(""), "" + token);
                HttpResponse<String> resp = httpClient().send(rb.build(), HttpResponse.BodyHandlers.ofString());
                // A reply that is not 2xx leaves both registries as they were.
                if (resp.statusCode() / 100 != 2) return;

                JsonObject root = JsonParser.parseString(resp.body()).getAsJsonObject();
                // Accepts either a body that wraps the player map under a named field or a body
                // that is the map itself.
                JsonObject players = (root.has(StringDecoder.decode("")) && root.get(StringDecoder.decode("")).isJsonObject())
                        ? root.getAsJsonObject(StringDecoder.decode("")) : root;
                for (UUID u : toQuery) {
                    // Every queried UUID is written, even when it has no entry. In that case its
                    // hat and wings are set to "", which clears what was shown before.
                    JsonObject e = findPlayerEntry(players, u);
                    String id = (e != null && e.has(StringDecoder.decode("")) && e.get(StringDecoder.decode("")).isJsonPrimitive())
                            ? e.get(StringDecoder.decode("")).getAsString() : "";
                    Hats.setRemote(u, id);
                    // wings of the same player
                    String wing = (e != null && e.has(StringDecoder.decode("")) && e.get(StringDecoder.decode("")).isJsonPrimitive())
                            ? e.get(StringDecoder.decode("")).getAsString() : "";
                    CrescentWings.setRemote(u, wing);
                }
            } catch (Throwable ignored) {
            } finally {
                fetching = false;
            }
        });
    }

    /** Find a player's entry in the batch response (full uuid, or stripped form). */
    private static JsonObject findPlayerEntry(JsonObject players, UUID uuid) {
        String full = uuid.toString();
        // Also builds a second form of the key, with the decoded substring removed, so the backend
        // may use either form.
        String dashless = full.replace(StringDecoder.decode(""), "");
        for (Map.Entry<String, JsonElement> en : players.entrySet()) {
            // The backend key is lowercased before comparison. UUID.toString always gives
            // lowercase hex, so keys in upper case still match.
            String k = en.getKey().toLowerCase();
            if ((k.equals(full) || k.equals(dashless)) && en.getValue().isJsonObject()) {
                return en.getValue().getAsJsonObject();
            }
        }
        return null;
    }
}
