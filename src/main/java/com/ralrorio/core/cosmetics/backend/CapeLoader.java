/*
 * Keeps the signed-in account's capes in memory and lets the player choose which one is active,
 * using the session access token as the credential for HTTP calls. refresh starts a background
 * fetch that reads a JSON list of capes and downloads each image; the results go back to the
 * client thread, which registers them as textures and publishes a new immutable list. selectCape
 * sends a PUT on a background thread and applies the result on the client thread. Both paths drop
 * their results if the session token changed while the request was in flight, so capes from one
 * account never appear on another.
 */
package com.ralrorio.core.cosmetics.backend;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.util.DaemonThreads;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_320;

/**
 * Capas del propio usuario obtenidas de la API. Las ids viajan prefijadas y esta clase
 * añade selección (PUT) de la capa activa.
 */
public final class CapeLoader {

    public static final String idPrefix;

    private static final String hostName;

    private static final HttpClient httpClient;
    /**
     * Always replaced as a whole by an immutable list, so readers iterate a stable snapshot while
     * a background thread publishes a new one.
     */
    private static volatile List<AccountCapes.Cape> capes = List.of();
    /**
     * Holds the bare id without the prefix; an empty string means no active cape.
     */
    private static volatile String activeCapeId = "";
    /**
     * Set by refresh before it starts a fetch and cleared in fetchCapes' finally block, which
     * stops a second load from starting while one is running.
     */
    private static volatile boolean loading;

    private static final String[] strings;
    private static final long[] encodedKeys;
    private static final Long[] decodedKeyCache;

    static {
        // Tabla de cadenas del ofuscador; los trozos descifrados aquí no se usan después.
        String[] chunks = new String[34];
        int count = 0;
        int[] keys = {6, 32, 10, 62, 13, 106, 123};
        // Pass 0 reads a first chunk of 20 chars and pass 1 a first chunk of 2; after each chunk,
        // the next char gives the length of the following chunk, so the encoded string must hold
        // enough chars or substring throws.
        for (int pass = 0; pass < 2; pass++) {
            String encrypted = StringDecoder.decode("");
            int chunkLength = pass == 0 ? 20 : 2;
            int pos = 0;
            while (true) {
                char[] chars = encrypted.substring(pos, pos + chunkLength).toCharArray();
                // Keys repeat every seven chars, so char 8 of a chunk is XORed with keys[1].
                for (int k = 0; k < chars.length; k++) chars[k] ^= keys[k % keys.length];
                chunks[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= encrypted.length()) break;
                chunkLength = encrypted.charAt(pos++);
            }
        }
        strings = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
        idPrefix = strings[5];
        hostName = strings[27];

        // Constantes numéricas empaquetadas de 8 en 8 bytes (big-endian) y mezcladas con la semilla.
        long seed = 5956186144155576396L;
        long[] unpacked = new long[3];
        try {
            String data = StringDecoder.decode("");
            int index = 0;
            int end = 0;
            do {
                int start = end;
                end += 8;
                byte[] bytes = data.substring(start, end).getBytes(StringDecoder.decode(""));
                // At most three 8-char slices fit into unpacked, so the data length must be a
                // multiple of 8 and no more than 24 chars.
                unpacked[index++] = ((bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48 | (bytes[2] & 0xFFL) << 40 | (bytes[3] & 0xFFL) << 32 | (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16 | (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL) ^ seed;
            } while (end < data.length());
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
        encodedKeys = unpacked;
        decodedKeyCache = new Long[3];

        // The connect timeout comes from one of the unpacked constants, so the tables above must
        // be filled before this line.
        httpClient = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(decodeKey(458, 188349634178744056L))).build();
    }

    private CapeLoader() {
    }

    public static List<AccountCapes.Cape> getCapes() {
        return capes;
    }

    public static boolean isCapeId(String id) {
        return id != null && id.startsWith(idPrefix);
    }

    /** Clave que identifica la capa activa (cambia al seleccionar otra); vacía si no hay ninguna. */
    public static String getActiveCapeKey() {
        String active = activeCapeId;
        return active.isEmpty() ? "" : idPrefix + active;
    }

    public static AccountCapes.Cape findCape(String id) {
        if (!isCapeId(id)) return null;
        // The lookup compares against strings[7] joined to the bare id rather than against
        // idPrefix, and returns null when no cape matches.
        for (AccountCapes.Cape cape : capes) if ((strings[7] + cape.id()).equals(id)) return cape;
        return null;
    }

    public static class_2960 getTexture(String id) {
        AccountCapes.Cape cape = findCape(id);
        return cape == null ? null : cape.tex();
    }

    public static String getAlias(String id) {
        AccountCapes.Cape cape = findCape(id);
        // When no cape matches, strings[24] is returned instead of null, so callers always get a
        // displayable alias.
        return cape == null ? strings[24] : cape.alias();
    }

    public static class_2960 getActiveTexture() {
        String active = activeCapeId;
        return active.isEmpty() ? null : getTexture(idPrefix + active);
    }

    public static void reset() {
        capes = List.of();
        activeCapeId = "";
        // Clearing first means the previous account's capes stay hidden even if the new fetch
        // fails or there is no session.
        refresh();
    }

    /** Carga en segundo plano las capas de la cuenta si hay sesión y no hay otra carga en curso. */
    public static void refresh() {
        String token = getAccessToken();
        if (token == null || loading) return;
        loading = true;
        // The token is captured now so that registerIfCurrent can later drop the result if the
        // session has changed.
        DaemonThreads.startDaemon(strings[4], () -> fetchCapes(token));
    }

    /**
     * meta and pngs are parallel lists, so entry i of each belongs to the same cape.
     */
    private static void registerTextures(List<String[]> meta, List<byte[]> pngs, String active) {
        class_1060 textures = class_310.method_1551().method_1531();
        List<AccountCapes.Cape> loaded = new ArrayList<>();
        for (int i = 0; i < meta.size(); i++) {
            // Each texture path is strings[33] followed by the lowercased cape id, so two capes
            // with the same id share one texture id.
            class_2960 texId = class_2960.method_60655(strings[6], strings[33] + meta.get(i)[0]);
            try {
                // A cape whose image fails to decode or register is left out of the list, while
                // the other capes still load.
                textures.method_4616(texId, new class_1043(texId::toString, class_1011.method_49277(pngs.get(i))));
                loaded.add(new AccountCapes.Cape(meta.get(i)[0], meta.get(i)[1], texId));
            } catch (Exception ignored) {
                // skip textures we failed to register
            }
        }
        capes = List.copyOf(loaded);
        activeCapeId = active;
    }

    /** Selecciona la capa activa en la API y la aplica localmente al confirmar. */
    public static void selectCape(String id, Consumer<String> callback) {
        AccountCapes.Cape cape = findCape(id);
        String token = getAccessToken();
        if (cape == null || token == null) {
            // The callback gets an error string at once, without any request, when the id is
            // unknown or there is no usable session.
            callback.accept(strings[16]);
            return;
        }
        DaemonThreads.startDaemon(strings[0], () -> sendSelection(token, cape, callback));
    }

    private static String getAccessToken() {
        class_320 session = class_310.method_1551().method_1548();
        // A missing session, a null token or a token shorter than 20 chars all count as signed
        // out.
        if (session == null || session.method_1674() == null || session.method_1674().length() < 20) return null;
        return session.method_1674();
    }

    private static byte[] downloadBytes(String url) {
        try {
            // The URL is rewritten by a replace before the request, and any non-200 status or
            // exception gives null, which makes fetchCapes skip that cape.
            HttpResponse<byte[]> response = httpClient.send(HttpRequest.newBuilder(URI.create(url.replace(strings[8], strings[31]))).timeout(Duration.ofSeconds(decodeKey(21559, 3771534997601987334L))).GET().build(), HttpResponse.BodyHandlers.ofByteArray());
            return response.statusCode() == 200 ? response.body() : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    private static void sendSelection(String token, AccountCapes.Cape cape, Consumer callback) {
        String error = null;
        try {
            HttpResponse<String> response = httpClient.send(HttpRequest.newBuilder(URI.create(strings[30])).header(strings[1], strings[11] + token).header(strings[9], strings[21]).timeout(Duration.ofSeconds(decodeKey(31452, 3402660554516825583L))).PUT(HttpRequest.BodyPublishers.ofString(strings[13] + cape.id() + strings[32])).build(), HttpResponse.BodyHandlers.ofString());
            // 429 gets its own message; any other status outside 200 to 299 falls through to the
            // code check, so 204 succeeds because 204/100 is 2, while 404 fails.
            if (response.statusCode() == 429) error = strings[19];
            else if (response.statusCode() / 100 != 2) error = strings[17] + response.statusCode() + StringDecoder.decode("");
        } catch (Exception ignored) {
            error = strings[15];
        }
        String finalError = error;
        // The result is handed to the client thread so that activeCapeId and the callback change
        // there and not on the worker thread.
        class_310.method_1551().execute(() -> applySelection(finalError, token, cape, callback));
    }

    private static void applySelection(String error, String token, AccountCapes.Cape cape, Consumer callback) {
        // The local active id changes only on success and only if the same account is still signed
        // in; the callback always runs, and gets null on success.
        if (error == null && token.equals(getAccessToken())) activeCapeId = cape.id();
        callback.accept(error);
    }

    private static void fetchCapes(String token) {
        try {
            HttpResponse<String> response = httpClient.send(HttpRequest.newBuilder(URI.create(strings[20])).header(strings[29], strings[10] + token).timeout(Duration.ofSeconds(decodeKey(21559, 3771534997601987334L))).GET().build(), HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) return;
            JsonObject body = JsonParser.parseString(response.body()).getAsJsonObject();
            // Without the expected key the response is ignored, and loading is still cleared by
            // the finally block.
            if (!body.has(strings[14])) return;
            List<String[]> meta = new ArrayList<>();
            List<byte[]> pngs = new ArrayList<>();
            String active = "";
            for (JsonElement element : body.getAsJsonArray(strings[28])) {
                JsonObject object = element.getAsJsonObject();
                // Ids are lowercased with Locale.ROOT so that matching and texture paths do not
                // depend on the system locale.
                String id = object.get(strings[25]).getAsString().toLowerCase(Locale.ROOT);
                byte[] png = downloadBytes(object.get(strings[22]).getAsString());
                // A cape whose image cannot be downloaded is left out entirely, so it can never
                // become active.
                if (png == null) continue;
                String alias = object.has(strings[23]) ? object.get(strings[18]).getAsString() : strings[26];
                meta.add(new String[]{id, alias});
                pngs.add(png);
                // If more than one entry matches, the last one wins.
                if (strings[2].equals(object.get(strings[12]).getAsString())) active = id;
            }
            String finalActive = active;
            class_310.method_1551().execute(() -> registerIfCurrent(token, meta, pngs, finalActive));
        } catch (Exception e) {
            // Failures are logged only at debug level, and the current cape list stays as it was.
            Crescent.LOG.debug(strings[3], e);
        } finally {
            loading = false;
        }
    }

    private static void registerIfCurrent(String token, List meta, List pngs, String active) {
        // A fetch started for one token is thrown away if a different session, or none, is active
        // when it finishes.
        if (token.equals(getAccessToken())) registerTextures(meta, pngs, active);
    }

    private static long decodeKey(int index, long seed) {
        // The masked value is used as an index into the three-slot arrays, so each caller's index
        // and seed pair must yield 0, 1 or 2; for example, a result of 1 returns encodedKeys[1]
        // XOR seed and caches it in slot 1 for later calls.
        int cacheIndex = (index ^ (int) seed ^ 32563) & 32767;
        if (decodedKeyCache[cacheIndex] == null) decodedKeyCache[cacheIndex] = encodedKeys[cacheIndex] ^ seed;
        return decodedKeyCache[cacheIndex];
    }
}
