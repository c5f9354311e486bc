// Stand-in for the presence server that presence.CrescentPresence talks to (crescent.presence.url), on 127.0.0.1.
// It keeps the heartbeats it gets and answers a query with the asked-for players that sent one lately.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PresenceServer {
    /** A heartbeat older than this no longer counts as online. */
    private static final long ONLINE_MS = 120_000L;

    private final HttpServer server;
    private final Map<String, Long> lastBeat = new ConcurrentHashMap<>();
    /** Every request as "path body", in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile boolean rateLimited;

    public PresenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/presence/heartbeat", this::heartbeat);
        server.createContext("/api/presence/query", this::query);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PresenceServer server = new PresenceServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("presence server at " + server.url());
    }

    /** The value for crescent.presence.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** While set, every request is answered 429 Too Many Requests. */
    public void setRateLimited(boolean value) {
        rateLimited = value;
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject read(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestURI().getPath() + " " + body);
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private void heartbeat(HttpExchange exchange) throws IOException {
        JsonObject body = read(exchange);
        if (refused(exchange)) return;
        String uuid = body.get("uuid").getAsString();
        if (body.has("online") && !body.get("online").getAsBoolean()) lastBeat.remove(uuid);
        else lastBeat.put(uuid, System.currentTimeMillis());
        answer(exchange, 200, new JsonObject());
    }

    /** The players asked about come as the one array in the body. */
    private void query(HttpExchange exchange) throws IOException {
        JsonObject body = read(exchange);
        if (refused(exchange)) return;
        JsonArray online = new JsonArray();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            if (!field.getValue().isJsonArray()) continue;
            for (JsonElement uuid : field.getValue().getAsJsonArray()) {
                Long beat = lastBeat.get(uuid.getAsString());
                if (beat != null && now - beat < ONLINE_MS) online.add(uuid.getAsString());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("online", online);
        answer(exchange, 200, reply);
    }

    private boolean refused(HttpExchange exchange) throws IOException {
        if (!rateLimited) return false;
        answer(exchange, 429, new JsonObject());
        return true;
    }

    static void answer(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
