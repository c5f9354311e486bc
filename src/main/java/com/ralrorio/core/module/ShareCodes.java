package com.ralrorio.core.module;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.cosmetics.backend.CosmeticsSync;
import com.ralrorio.crypto.StringDecoder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import net.minecraft.class_310;

/**
 * Config share codes. A code is {@link #PREFIX} followed by the URL-safe Base64 (without padding)
 * of the deflate (level 9) compression of a JSON object holding a name and a config. Encoding and
 * decoding are local; {@link #encodeAndDeliver} falls back to the local code when cosmetics sync is
 * disabled or the share server gives no usable code.
 */
public final class ShareCodes {
    /** Prefix of every share code. */
    private static final String PREFIX;
    private static final int MAX_INFLATED;
    /** Pattern a normalized code must match. */
    private static final Pattern PATTERN;
    private static final HttpClient HTTP;
    private static final String[] STRINGS;
    private static final long[] INT_KEYS;
    private static final Integer[] INT_CACHE;
    private static final long[] LONG_KEYS;
    private static final Long[] LONG_CACHE;

    private ShareCodes() {}

    /**
     * Uppercases and strips {@code code}, returning it only when it matches {@link #PATTERN}.
     */
    public static String normalizeCode(String code) {
        if (code == null) return null;
        String u = code.strip().toUpperCase(Locale.ROOT);
        return PATTERN.matcher(u).matches() ? u : null;
    }

    /**
     * Encodes the share locally. When cosmetics sync is disabled the local code goes straight to
     * {@code onResult}; otherwise the share is uploaded on a background thread and {@code onResult}
     * gets the server's code, or the local code if there is none, on the client thread.
     */
    public static void encodeAndDeliver(String name, JsonObject config, Consumer<String> onResult) {
        String code = encodeShare(name, config);
        if (!CosmeticsSync.enabled()) {
            onResult.accept(code);
            return;
        }
        runInDaemonThread(() -> uploadShare(code, name, config, onResult));
    }

    /**
     * Resolves {@code code} via the share server and hands {@code onResult} the decoded share and an
     * error message (one of them null) on the client thread.
     */
    public static void fetchAsync(String code, BiConsumer<ShareCode.Decoded, String> onResult) {
        runInDaemonThread(() -> fetchShare(code, onResult));
    }

    static ShareCode.Decoded parseDecoded(String body) {
        try {
            JsonObject payload = JsonParser.parseString(body).getAsJsonObject();
            if (!payload.has(STRINGS[16])
                    || !payload.get(STRINGS[8]).isJsonPrimitive())
                return null;
            if (!payload.has(STRINGS[21]) || !payload.get(STRINGS[18]).isJsonObject())
                return null;
            return new ShareCode.Decoded(
                payload.get(STRINGS[8]).getAsString(),
                payload.getAsJsonObject(STRINGS[18]));
        } catch (Exception e) {
            return null;
        }
    }

    private static void runInDaemonThread(Runnable task) {
        Thread t = new Thread(task, STRINGS[12]);
        t.setDaemon(true);
        t.start();
    }

    /** Compresses the name and config into a share code. */
    public static String encodeShare(String name, JsonObject config) {
        JsonObject payload = new JsonObject();
        payload.addProperty(StringDecoder.decode(""), name);
        payload.add(StringDecoder.decode(""), config);

        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        try {
            deflater.setInput(payload.toString().getBytes(StandardCharsets.UTF_8));
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (!deflater.finished()) {
                out.write(buffer, 0, deflater.deflate(buffer));
            }
            String body = Base64.getUrlEncoder().withoutPadding().encodeToString(out.toByteArray());
            return PREFIX + body;
        } finally {
            deflater.end();
        }
    }

    /**
     * Decodes a share code into its name + config, or returns null if it isn't a well-formed share
     * code. Surrounding whitespace is ignored.
     */
    public static ShareCode.Decoded decodeShare(String code) {
        if (code == null) return null;
        String trimmed = code.strip();
        if (!trimmed.startsWith(STRINGS[9])) return null;

        Inflater inflater = new Inflater();
        try {
            byte[] compressed = Base64.getUrlDecoder().decode(trimmed.substring(PREFIX.length()));
            inflater.setInput(compressed);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (!inflater.finished()) {
                int read = inflater.inflate(buffer);
                if (read == 0 && (inflater.needsInput() || inflater.needsDictionary())) return null;
                out.write(buffer, 0, read);
                if (out.size() > decodeInt(27582, 5168884185852729155L)) return null;
            }
            JsonObject payload = JsonParser.parseString(out.toString(StandardCharsets.UTF_8))
                .getAsJsonObject();
            if (!payload.has(StringDecoder.decode("")) || !payload.get(StringDecoder.decode("")).isJsonPrimitive())
                return null;
            if (!payload.has(StringDecoder.decode("")) || !payload.get(StringDecoder.decode("")).isJsonObject())
                return null;
            return new ShareCode.Decoded(
                payload.get(StringDecoder.decode("")).getAsString(),
                payload.getAsJsonObject(StringDecoder.decode("")));
        } catch (Exception ignored) {
            return null; // corrupt code
        } finally {
            inflater.end();
        }
    }

    private static void fetchShare(String code, BiConsumer onResult) {
        ShareCode.Decoded decoded = null;
        String error = null;
        try {
            HttpRequest request = CosmeticsSync.bearer(HttpRequest.newBuilder(URI.create(CosmeticsSync.baseUrl()
                        + STRINGS[1] + code))
                    .timeout(Duration.ofSeconds(decodeLong(14629, 4860960850868043428L)))
                    .GET()).build();
            HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() == 404) {
                error = STRINGS[11];
            } else if (response.statusCode() / 100 != 2) {
                error = STRINGS[13]
                    + response.statusCode() + STRINGS[17];
            } else {
                decoded = parseDecoded(response.body());
                if (decoded == null) error = STRINGS[2];
            }
        } catch (Exception e) {
            Crescent.LOG.debug(STRINGS[10],
                e);
            error = STRINGS[5];
        }
        ShareCode.Decoded finalDecoded = decoded;
        String finalError = error;
        class_310.method_1551().execute(() -> deliverFetched(onResult, finalDecoded, finalError));
    }

    private static void deliverFetched(BiConsumer onResult, ShareCode.Decoded decoded, String error) {
        onResult.accept(decoded, error);
    }

    private static void uploadShare(
        String code, String name, JsonObject config, Consumer onResult) {
        String url = code;
        try {
            JsonObject body = new JsonObject();
            String token = CosmeticsSync.token();
            body.addProperty(STRINGS[14], token == null ? "" : token);
            body.addProperty(STRINGS[8], name);
            body.add(STRINGS[18], config);
            HttpRequest request = HttpRequest.newBuilder(URI.create(CosmeticsSync.baseUrl() + STRINGS[7]))
                .timeout(Duration.ofSeconds(decodeLong(21971, 9027743246224855632L)))
                .header(STRINGS[20], STRINGS[3])
                .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8)).build();
            HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
            String shortCode = null;
            if (response.statusCode() / 100 == 2) {
                shortCode = normalizeCode(
                    JsonParser.parseString(response.body()).getAsJsonObject().get(STRINGS[6]).getAsString());
            }
            if (shortCode != null) {
                url = shortCode;
            } else {
                Crescent.LOG.debug(STRINGS[4],
                    response.statusCode());
            }
        } catch (Exception e) {
            Crescent.LOG.debug(STRINGS[19],
                e);
        }
        String finalUrl = url;
        class_310.method_1551().execute(() -> deliverResult(onResult, finalUrl));
    }

    private static void deliverResult(Consumer onResult, String result) {
        onResult.accept(result);
    }

    /** Decodes a keyed int constant, caching the result. */
    private static int decodeInt(int id, long key) {
        int index = id ^ (int) (key & 0x7fffL) ^ 0x3cfc;
        if (INT_CACHE[index] == null) {
            INT_CACHE[index] = (int) (INT_KEYS[index] ^ key);
        }
        return INT_CACHE[index];
    }

    /** Decodes a keyed long constant, caching the result. */
    private static long decodeLong(int id, long key) {
        int index = (id ^ (int) key ^ 0x4783) & 0x7fff;
        if (LONG_CACHE[index] == null) {
            LONG_CACHE[index] = LONG_KEYS[index] ^ key;
        }
        return LONG_CACHE[index];
    }

    static {
        try {
            // Splits the encoded source into XOR-decoded chunks; the chunk table is not read afterwards.
            String[] chunks = new String[22];
            int chunkCount = 0;
            String source;
            int sourceLength = (source = StringDecoder.decode("")).length();
            char chunkLength = '\u0004';
            int position = -1;
            decrypt:
            while (true) {
                position++;
                String chunk = source.substring(position, position + chunkLength);
                int stage = -1;
                while (true) {
                    int currentStage = stage;
                    char[] chars = chunk.toCharArray();
                    for (int k = 0; chars.length > k; k++) {
                        int mask;
                        switch (k % 7) {
                            case 0:
                                mask = 4;
                                break;
                            case 1:
                                mask = 107;
                                break;
                            case 2:
                                mask = 97;
                                break;
                            case 3:
                                mask = 87;
                                break;
                            case 4:
                                mask = 99;
                                break;
                            case 5:
                                mask = 10;
                                break;
                            default:
                                mask = 39;
                                break;
                        }
                        chars[k] = (char) (chars[k] ^ mask);
                    }
                    String plain = new String(chars).intern();
                    switch (currentStage) {
                        case 0:
                            chunks[chunkCount++] = plain;
                            if ((position += chunkLength) < sourceLength) {
                                chunkLength = source.charAt(position);
                                break;
                            }
                            break decrypt;
                        default:
                            chunks[chunkCount++] = plain;
                            if ((position += chunkLength) < sourceLength) {
                                chunkLength = source.charAt(position);
                                continue decrypt;
                            }
                            sourceLength = (source = StringDecoder.decode("")).length();
                            chunkLength = '\f';
                            position = -1;
                            break;
                    }
                    position++;
                    chunk = source.substring(position, position + chunkLength);
                    stage = 0;
                }
            }
            STRINGS = new String[]{StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")};
            PREFIX = STRINGS[0];
            {
                long x = 1206998074058132799L;
                long[] a = new long[2];
                int i = 0;
                String s;
                int length = (s = StringDecoder.decode("")).length();
                int p = 0;
                do {
                    int start = p;
                    p += 8;
                    byte[] bytes = s.substring(start, p).getBytes(StringDecoder.decode(""));
                    a[i++] = ((bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48
                        | (bytes[2] & 0xFFL) << 40 | (bytes[3] & 0xFFL) << 32
                        | (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16
                        | (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL) ^ x;
                } while (p < length);
                INT_KEYS = a;
                INT_CACHE = new Integer[2];
            }
            MAX_INFLATED = decodeInt(19372, 5796003883556337488L);
            {
                long x = 4359099455739890789L;
                long[] a = new long[3];
                int i = 0;
                String s;
                int length = (s = StringDecoder.decode("")).length();
                int p = 0;
                do {
                    int start = p;
                    p += 8;
                    byte[] bytes = s.substring(start, p).getBytes(StringDecoder.decode(""));
                    a[i++] = ((bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48
                        | (bytes[2] & 0xFFL) << 40 | (bytes[3] & 0xFFL) << 32
                        | (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16
                        | (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL) ^ x;
                } while (p < length);
                LONG_KEYS = a;
                LONG_CACHE = new Long[3];
            }
            PATTERN = Pattern.compile(STRINGS[15]);
            HTTP = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(decodeLong(6036, 6512692118245003286L)))
                .build();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
