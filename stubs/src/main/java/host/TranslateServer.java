// Stand-in for the translation server that ChatTranslateModule's "Server" setting points at, on 127.0.0.1.
// It keeps the requests it gets and answers each from what was sent: the text, prefixed with the target language.
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TranslateServer {
    private final HttpServer server;
    /** Every request body, in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public TranslateServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/translate", this::translate);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        TranslateServer server = new TranslateServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("translate server at " + server.url());
    }

    /** The value for the module's Server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/translate";
    }

    public void stop() {
        server.stop(0);
    }

    private void translate(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(body);
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("translatedText", request.get("target").getAsString() + ":" + request.get("q").getAsString());
        PresenceServer.answer(exchange, 200, answer);
    }
}
