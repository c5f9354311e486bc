package com.ralrorio.presence;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_310;
import net.minecraft.class_634;

/**
 * Presence tracking: sends a periodic heartbeat for the local player and asks the presence server
 * which players on the tab list are online there. Those players are put into the cosmetics USERS map
 * and removed again once they leave the tab list or the server stops reporting them.
 *
 *  • A single background thread does all network I/O; the tick path only reads in-memory sets.
 *  • After any failure or a 429 response, no requests are made for a while.
 */
public final class CrescentPresence implements ClientModInitializer {

    private static final String BASE = System.getProperty("crescent.presence.url", "https://presence.example")
            .replaceAll("/+$", "");
    private static final long HEARTBEAT_MS = 60_000; // keep ourselves "online"
    private static final long QUERY_MS     = 30_000; // re-poll the server for other users
    private static final long NEW_PLAYER_DEBOUNCE_MS = 3_000; // wait this long after a newcomer before querying
    private static final long FAIL_BACKOFF_MS = 120_000; // after any failure, stay quiet a while
    private static final int  MAX_BATCH    = 200;

    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .followRedirects(HttpClient.Redirect.NEVER)
            .build();

    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Example-Presence");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    });

    /** Players we registered into the USERS map. */
    private static final Set<UUID> MARKED = ConcurrentHashMap.newKeySet();

    private static final AtomicBoolean busy = new AtomicBoolean();
    private static volatile Map<UUID, Boolean> users; // Cosmetics.USERS (null if unavailable)
    private static volatile long nextHeartbeat, nextQuery, lastQuery, backoffUntil, newSeenAt;
    private static final long MIN_QUERY_GAP_MS = 10_000; // hard floor between newcomer-driven queries
    private static volatile Set<UUID> lastTab = Set.of();
    private static int tick;

    @Override
    public void onInitializeClient() {
        users = findUsersMap();

        ClientTickEvents.END_CLIENT_TICK.register(CrescentPresence::onTick);

        // when (re)joining a server, heartbeat and query on the next check
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            nextHeartbeat = 0;
            nextQuery = 0;
        });

        // remove our marks from the USERS map when we leave
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clearMarks());
    }

    @SuppressWarnings("unchecked")
    private static Map<UUID, Boolean> findUsersMap() {
        try {
            Class<?> cape = Class.forName("com.ralrorio.core.cosmetics.content.Cosmetics");
            Field users = cape.getDeclaredField("USERS");
            users.setAccessible(true);
            return (Map<UUID, Boolean>) users.get(null);
        } catch (Throwable e) {
            return null; // cosmetics absent -> presence is a no-op
        }
    }

    private static void onTick(class_310 client) {
        if (users == null) return;
        // run the real work once every 20 ticks
        if (++tick % 20 != 0) return;
        if (client.field_1724 == null) return;
        class_634 handler = client.method_1562();
        if (handler == null) return;

        UUID self = client.field_1724.method_5667();
        Set<UUID> tab = new HashSet<>(handler.method_31363());
        tab.remove(self);

        long now = System.currentTimeMillis();

        // verify previously-marked players are still on the tab list; drop mark if they left
        for (UUID id : MARKED) {
            if (!tab.contains(id)) unmark(id);
            else if (users != null) users.put(id, Boolean.TRUE); // forceful store back
        }

        boolean newcomers = !lastTab.containsAll(tab);
        if (newcomers) newSeenAt = now; // remember when a new player appeared on the tab list
        lastTab = tab;

        if (now < backoffUntil || busy.get()) return;

        boolean doBeat = now >= nextHeartbeat;
        // query on the timer, OR as soon as a newcomer has been seen for >=3s, but never more than
        // once per MIN_QUERY_GAP_MS.
        boolean newcomerReady = newSeenAt != 0
                && (now - newSeenAt) >= NEW_PLAYER_DEBOUNCE_MS
                && (now - lastQuery) >= MIN_QUERY_GAP_MS;
        boolean doQuery = !tab.isEmpty() && (now >= nextQuery || newcomerReady);
        if (!doBeat && !doQuery) {
            return;
        }
        if (doBeat) nextHeartbeat = now + HEARTBEAT_MS;
        if (doQuery) {
            nextQuery = now + QUERY_MS;
            lastQuery = now;
            newSeenAt = 0; // consume the event; cleared newcomers no longer drive the debounce
        }
        final List<UUID> snapshot = doQuery ? new ArrayList<>(tab) : List.of();

        busy.set(true);
        IO.execute(() -> {
            try {
                if (doBeat) heartbeat(self);
                if (!snapshot.isEmpty()) lookup(snapshot);
            } catch (Throwable ignored) {
                backoffUntil = System.currentTimeMillis() + FAIL_BACKOFF_MS; // never crash, never spam on failure
            } finally {
                busy.set(false);
            }
        });
    }

    private static void heartbeat(UUID self) throws Exception {
        JsonObject b = new JsonObject();
        b.addProperty("uuid", self.toString());
        b.addProperty("online", true);
        post("/api/presence/heartbeat", b);
    }

    private static void lookup(List<UUID> uuids) throws Exception {
        for (int i = 0; i < uuids.size(); i += MAX_BATCH) {
            List<UUID> chunk = uuids.subList(i, Math.min(uuids.size(), i + MAX_BATCH));
            JsonObject b = new JsonObject();
            JsonArray arr = new JsonArray();
            for (UUID u : chunk) arr.add(u.toString());
            b.add("", arr);
            String resp = post("/api/presence/query", b);

            Set<UUID> online = new HashSet<>();
            JsonElement el = JsonParser.parseString(resp).getAsJsonObject().get("online");
            if (el != null && el.isJsonArray()) {
                for (JsonElement e : el.getAsJsonArray()) {
                    try {
                        online.add(UUID.fromString(e.getAsString()));
                    } catch (Exception ignored) {
                    }
                }
            }
            for (UUID u : chunk) {
                if (online.contains(u)) mark(u);
                else unmark(u);
            }
        }
    }

    private static String post(String path, JsonObject body) throws Exception {
        HttpRequest req = HttpRequest.newBuilder(URI.create(BASE + path))
                .timeout(Duration.ofSeconds(6))
                .header("Content-Type", "application/json")
                .header("User-Agent", "ExampleClient-Presence/1")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                .build();
        HttpResponse<String> res = HTTP.send(req, HttpResponse.BodyHandlers.ofString());
        if (res.statusCode() == 429) { // respect rate limiting, back way off
            backoffUntil = System.currentTimeMillis() + FAIL_BACKOFF_MS;
            throw new IllegalStateException("rate limited");
        }
        if (res.statusCode() / 100 != 2) throw new IllegalStateException("HTTP " + res.statusCode());
        return res.body() == null ? "" : res.body();
    }

    private static void mark(UUID id) {
        Map<UUID, Boolean> u = users;
        if (u == null) return;
        u.put(id, Boolean.TRUE);
        MARKED.add(id);
    }

    private static void unmark(UUID id) {
        Map<UUID, Boolean> u = users;
        if (u == null) return;
        if (MARKED.remove(id)) u.remove(id);
    }

    private static void clearMarks() {
        for (UUID id : MARKED) unmark(id);
        lastTab = Set.of();
    }

    /** Players currently marked as online on the presence server. */
    public static Collection<UUID> marked() {
        return Set.copyOf(MARKED);
    }
}
