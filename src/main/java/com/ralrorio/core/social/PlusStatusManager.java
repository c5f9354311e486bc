package com.ralrorio.core.social;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.cosmetics.backend.CosmeticsSync;
import com.ralrorio.core.gui.imgui.ThemeManager;
import com.ralrorio.crypto.StringDecoder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import net.minecraft.class_310;

public final class PlusStatusManager {
    private static volatile Plus.Status currentStatus;
    private static volatile long lastRefreshTime;
    private static final HttpClient httpClient;

    private PlusStatusManager() {
    }

    public static Plus.Status parseStatus(String body) {
        JsonObject object = JsonParser.parseString(body).getAsJsonObject();
        long expires = object.has(stringTable[7]) && object.get(stringTable[1]).isJsonPrimitive() ? object.get(stringTable[1]).getAsLong() : 0L;
        String identifier = object.has(stringTable[2]) && object.get(stringTable[5]).isJsonPrimitive() ? object.get(stringTable[5]).getAsString() : "";
        return new Plus.Status(optBoolean(object, stringTable[8]), Math.max(0L, expires), identifier, optBoolean(object, stringTable[4]));
    }

    private static boolean optBoolean(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonPrimitive() && object.get(key).getAsBoolean();
    }

    public static Plus.Status getStatus() {
        return currentStatus;
    }

    public static boolean isPlusActive() {
        Plus.Status status = currentStatus;
        if (!status.plus()) {
            return false;
        }
        long expires = status.expires();
        return expires == 0L || expires > System.currentTimeMillis() / PlusStatusManager.decodeLong(28255, 3240991440835389087L);
    }

    public static void refresh(boolean force) {
        if (!CosmeticsSync.enabled() || CosmeticsSync.token() == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (force || now - lastRefreshTime >= PlusStatusManager.decodeLong(19161, 3923728163638968858L)) {
            lastRefreshTime = now;
            Thread thread = new Thread(PlusStatusManager::fetchStatus, stringTable[0]);
            thread.setDaemon(true);
            thread.start();
        }
    }

    public static void requestRefresh() {
        lastRefreshTime = 0L;
        class_310.method_1551().execute(PlusStatusManager::resetStatus);
    }

    private static void setStatus(Plus.Status status) {
        currentStatus = status;
        ThemeManager.refresh();
    }

    private static void resetStatus() {
        PlusStatusManager.setStatus(Plus.Status.NONE);
    }

    private static void fetchStatus() {
        try {
            HttpRequest request = CosmeticsSync.bearer(HttpRequest.newBuilder(URI.create(CosmeticsSync.baseUrl() + stringTable[6]))
                    .timeout(Duration.ofSeconds(PlusStatusManager.decodeLong(4688, 5890347296553458321L)))
                    .GET()).build();
            HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() / 100 != 2) {
                return;
            }
            String body = response.body();
            Plus.Status status = PlusStatusManager.parseStatus(body);
            class_310.method_1551().execute(() -> PlusStatusManager.applyStatus(status));
        }
        catch (Exception exception) {
            Crescent.LOG.debug(stringTable[3], exception);
        }
    }

    private static void applyStatus(Plus.Status status) {
        PlusStatusManager.setStatus(status);
    }

    private static final String[] stringTable = new String[9];
    private static final long[] cipherLongs;
    private static final java.lang.Long[] decodedCache;

    // Lazily decodes a long constant and caches it.
    private static long decodeLong(int idx, long runtimeKey) {
        int index = (idx ^ (int)runtimeKey ^ 0x48c2) & Short.MAX_VALUE;
        if (decodedCache[index] == null) {
            decodedCache[index] = cipherLongs[index] ^ runtimeKey;
        }
        return decodedCache[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decodes the obfuscated string and long tables, then sets up the remaining state.
    static {
        try {
            String[] decodedStrings = new String[9];
            int decodedCount = 0;
            String encoded = StringDecoder.decode("");
            int encodedLength = encoded.length();
            char chunkLength = '\u000b';
            int position = -1;
            boolean lastPart = false;
            while (true) {
                char[] chars = encoded.substring(++position, position + chunkLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 85;
                            break;
                        case 1:
                            key = 38;
                            break;
                        case 2:
                            key = 94;
                            break;
                        case 3:
                            key = 65;
                            break;
                        case 4:
                            key = 14;
                            break;
                        case 5:
                            key = 57;
                            break;
                        default:
                            key = 39;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ key);
                }
                decodedStrings[decodedCount++] = new String(chars).intern();
                if ((position += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(position);
                    continue;
                }
                if (lastPart) {
                    break;
                }
                encoded = StringDecoder.decode("");
                encodedLength = encoded.length();
                chunkLength = '\u0007';
                position = -1;
                lastPart = true;
            }
            PlusStatusManager.stringTable[0] = StringDecoder.decode("");
            PlusStatusManager.stringTable[1] = StringDecoder.decode("");
            PlusStatusManager.stringTable[2] = StringDecoder.decode("");
            PlusStatusManager.stringTable[3] = StringDecoder.decode("");
            PlusStatusManager.stringTable[4] = StringDecoder.decode("");
            PlusStatusManager.stringTable[5] = StringDecoder.decode("");
            PlusStatusManager.stringTable[6] = StringDecoder.decode("");
            PlusStatusManager.stringTable[7] = StringDecoder.decode("");
            PlusStatusManager.stringTable[8] = StringDecoder.decode("");
            long longKey = 4813957175328698659L;
            long[] buffer = new long[4];
            int bufferIndex = 0;
            String encodedLongs = StringDecoder.decode("");
            int encodedLongsLength = encodedLongs.length();
            int offset = 0;
            boolean lastLongPart = false;
            while (true) {
                int start = offset;
                offset += 8;
                byte[] b = encodedLongs.substring(start, offset).getBytes(StringDecoder.decode(""));
                buffer[bufferIndex++] = ((b[0] & 0xFFL) << 56 | (b[1] & 0xFFL) << 48 | (b[2] & 0xFFL) << 40 | (b[3] & 0xFFL) << 32
                        | (b[4] & 0xFFL) << 24 | (b[5] & 0xFFL) << 16 | (b[6] & 0xFFL) << 8 | b[7] & 0xFFL) ^ longKey;
                if (offset < encodedLongsLength) {
                    continue;
                }
                if (lastLongPart) {
                    break;
                }
                encodedLongs = StringDecoder.decode("");
                encodedLongsLength = encodedLongs.length();
                offset = 0;
                lastLongPart = true;
            }
            cipherLongs = buffer;
            decodedCache = new java.lang.Long[4];
            PlusStatusManager.currentStatus = Plus.Status.NONE;
            httpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(PlusStatusManager.decodeLong(1024, 3628207873089883330L))).followRedirects(HttpClient.Redirect.NORMAL).build();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }
}
