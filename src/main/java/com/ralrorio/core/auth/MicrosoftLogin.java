/*
 * Runs a Microsoft sign-in for a Fabric client in three ways: a browser flow whose redirect lands
 * on a short-lived local HTTP server, a device-code flow that is started once and then polled, and
 * a refresh-token exchange. Each flow sends a form built from a client id that getSavedToken reads
 * from a config file, and hands the returned access and refresh tokens to Constants.createAccount.
 * In the browser flow, login starts the server, and handleCallback checks the state value and
 * passes the code or error back through a one-slot queue. The static initializer fills the string
 * and key tables before any method runs.
 */
package com.ralrorio.core.auth;

import com.ralrorio.core.Crescent;
import com.ralrorio.crypto.StringDecoder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_156;

/**
 * Browser login using PKCE: a local HTTP server receives the authorization redirect, and the returned code is
 * exchanged for tokens that are turned into an account.
 */
public final class MicrosoftLogin {
    /**
     * Lazily derives a key: the index is masked into 0..32767, and the first call for an index
     * stores xorKeys[index] ^ token in the boxed cache, where null means not yet computed. Later
     * calls with the same index return that stored value whatever token they pass.
     */
    private static long cachedKey(int shard, long token) {
        int source = (shard ^ (int) token ^ 16567) & 32767;
        if (keyCache[source] == null) keyCache[source] = xorKeys[source] ^ token;
        return keyCache[source];
    }

    private static final String empty = "";
    private static final String configKey;
    /**
     * Null means the config file has not been read yet, and an empty string means it was read and
     * held no usable line.
     */
    private static String cachedToken;
    private static final String defaultName;
    private static final String fallbackText;
    private static final String fileName;
    private static final long keySeed;
    private static final String[] strings;
    private static final long[] xorKeys;
    private static final Long[] keyCache;

    private MicrosoftLogin() {}

    /**
     * Reads the first non-empty line of the config file that does not start with the comment prefix and caches it.
     *
     * @return the cached value, or an empty string if none was found
     */
    public static synchronized String getSavedToken() {
        // The method is synchronized so that concurrent first calls read the file only once.
        if (cachedToken == null) {
            // The empty value is set before the read, so a missing file or a read failure is
            // cached too and is not retried on later calls.
            cachedToken = "";
            try {
                Path file = FabricLoader.getInstance().getConfigDir().resolve(strings[3]);
                if (Files.isRegularFile(file)) {
                    for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                        String trimmed = line.trim();
                        // Blank lines and lines starting with the decoded prefix are skipped, and
                        // the first remaining trimmed line wins.
                        if (trimmed.isEmpty() || trimmed.startsWith(StringDecoder.decode(""))) {
                            continue;
                        }
                        cachedToken = trimmed;
                        break;
                    }
                }
            } catch (Exception exception) {
                Crescent.LOG.warn(strings[12], strings[21], exception);
            }
        }
        return cachedToken;
    }

    /**
     * @return true if a non-blank value was loaded by {@link #getSavedToken()}
     */
    public static boolean hasSavedToken() {
        return !getSavedToken().isBlank();
    }

    /**
     * Opens the browser login, waits for the redirect and exchanges the received code for tokens.
     *
     * @param statusConsumer receives status messages during the login
     * @return the account created from the obtained tokens
     * @throws Exception if the login fails or times out
     */
    public static MsAuth.Account login(Consumer<String> statusConsumer) throws Exception {
        String savedToken = getSavedToken();
        if (savedToken.isBlank()) {
            throw new AuthException(strings[18]);
        }

        // Port 0 makes the system choose a free port, which is read back and put into the redirect
        // URI so that the browser returns to this server.
        HttpServer server = HttpServer.create(new InetSocketAddress(strings[13], 0), 0);
        int port = server.getAddress().getPort();
        String redirectUri = strings[5] + port;
        // The state and the verifier each come from 32 random bytes, giving 43 URL-safe Base64
        // characters without padding.
        String state = randomVerifier();
        String verifier = randomVerifier();
        // The challenge is the URL-safe unpadded Base64 of the verifier's digest, so only the
        // holder of the verifier can redeem the code.
        String challenge = Base64.getUrlEncoder().withoutPadding()
                .encodeToString(MessageDigest.getInstance(strings[1]).digest(verifier.getBytes(StandardCharsets.US_ASCII)));

        // With capacity 1 and offer in handleCallback, only the first redirect that produces a
        // value is kept, and later ones are dropped while it waits.
        ArrayBlockingQueue<String> callback = new ArrayBlockingQueue<>(1);
        server.createContext(StringDecoder.decode(""), exchange -> handleCallback(state, callback, exchange));
        // A null executor makes the server handle requests on its own dispatch thread.
        server.setExecutor(null);
        server.start();
        try {
            String authUrl = strings[43] + urlEncode(savedToken) + strings[2] + urlEncode(redirectUri) + strings[4]
                    + urlEncode(strings[41]) + strings[8] + urlEncode(state) + strings[15] + urlEncode(challenge) + strings[28];

            statusConsumer.accept(strings[23]);
            // The platform utility opens the authorization URL in the user's browser.
            class_156.method_668().method_673(URI.create(authUrl));

            // The wait is in seconds, with the length taken from cachedKey, and poll returns null
            // when it runs out.
            String code = callback.poll(cachedKey(20284, 7922165064881115018L), TimeUnit.SECONDS);
            if (code == null) {
                throw new AuthException(strings[32]);
            }
            // Errors are passed through the queue with a leading marker character
            if (code.startsWith(StringDecoder.decode(""))) {
                // substring(1) drops the one marker character before the message is trimmed to a
                // single short line.
                throw new AuthException(truncateLine(code.substring(1)));
            }

            statusConsumer.accept(strings[7]);
            // The array alternates field names and values: the client id, the grant, the received
            // code, the same redirect URI and the plain verifier, which the server checks against
            // the challenge sent earlier.
            JsonObject tokens = Constants.postForm(strings[9], Constants.buildForm(new String[]{
                    strings[35], savedToken, strings[33], strings[17], strings[6], code,
                    strings[36], redirectUri, strings[26], verifier,
                    strings[19], strings[40]
            }));
            String microsoftAccessToken = tokens.get(strings[34]).getAsString();
            String microsoftRefreshToken = tokens.has(strings[38])
                    ? tokens.get(strings[39]).getAsString()
                    : null;
            return Constants.createAccount(microsoftAccessToken, microsoftRefreshToken);
        } finally {
            // Stopping with no delay in finally frees the port on every exit, including a timeout,
            // an error redirect or a failed exchange.
            server.stop(0);
        }
    }

    /**
     * Starts a device-code sign-in for the saved client id.
     *
     * @return the code the user approves in the browser
     */
    public static MsAuth.DeviceCode requestDeviceCode() throws Exception {
        JsonObject answer = Constants.postForm(StringDecoder.decode(""), Constants.buildForm(new String[]{
                strings[35], getSavedToken(), strings[19], strings[40]}));
        // A reply without a device code is turned into an error message by oauthError.
        if (!answer.has("device_code")) throw new AuthException(oauthError(answer));
        String url = answer.get("verification_uri").getAsString();
        String userCode = answer.get("user_code").getAsString();
        // The poll interval defaults to 5 seconds when the reply omits it.
        int interval = answer.has("interval") ? answer.get("interval").getAsInt() : 5;
        // expires_in is given in seconds, so it is turned into an absolute time in milliseconds,
        // for example 900 seconds gives now plus 900000.
        long expiresAt = System.currentTimeMillis() + answer.get("expires_in").getAsLong() * 1000L;
        return new MsAuth.DeviceCode(answer.get("device_code").getAsString(), userCode,
                url + "?otc=" + urlEncode(userCode), interval, expiresAt);
    }

    /**
     * Asks once whether the user approved the device code.
     *
     * @return the account once approved, empty while it is still pending
     */
    public static java.util.Optional<MsAuth.Account> pollDeviceCode(MsAuth.DeviceCode code) throws Exception {
        JsonObject tokens = Constants.postForm(strings[9], Constants.buildForm(new String[]{
                strings[33], Constants.DEVICE_GRANT, strings[35], getSavedToken(), "device_code", code.deviceCode()}));
        if (tokens.has(strings[30])) {
            String error = tokens.get(strings[30]).getAsString();
            // These two errors mean the user has not finished approving yet, so an empty result
            // tells the caller to ask again, while any other error is thrown.
            if (error.equals("authorization_pending") || error.equals("slow_down")) return java.util.Optional.empty();
            throw new AuthException(oauthError(tokens));
        }
        return java.util.Optional.of(Constants.createAccount(tokens.get(strings[34]).getAsString(),
                tokens.has(strings[38]) ? tokens.get(strings[39]).getAsString() : null));
    }

    /**
     * Trades a refresh token for a new session. A new refresh token is handed to {@code onNewRefreshToken}
     * before the rest of the sign-in runs, so it is kept even when a later step fails.
     *
     * @throws DeviceAuthException when the refresh token is no longer accepted
     */
    public static MsAuth.Account refreshAccount(String refreshToken, Consumer<String> onNewRefreshToken) throws Exception {
        JsonObject tokens = Constants.postForm(strings[9], Constants.buildForm(new String[]{
                strings[33], strings[38], strings[35], getSavedToken(), strings[38], refreshToken,
                strings[19], strings[40]}));
        if (tokens.has(strings[30])) {
            // invalid_grant means the refresh token is rejected, so a DeviceAuthException tells
            // the caller that a full sign-in is needed.
            if ("invalid_grant".equals(tokens.get(strings[30]).getAsString())) {
                throw new DeviceAuthException("Sign in again: " + oauthError(tokens));
            }
            throw new AuthException(oauthError(tokens));
        }
        // When the reply carries no new refresh token, the old one is kept and passed on.
        String newRefreshToken = tokens.has(strings[38]) ? tokens.get(strings[39]).getAsString() : refreshToken;
        onNewRefreshToken.accept(newRefreshToken);
        return Constants.createAccount(tokens.get(strings[34]).getAsString(), newRefreshToken);
    }

    /**
     * Builds the message from the first field present among two error fields, falling back to the
     * whole JSON reply, and trims it to one short line.
     */
    private static String oauthError(JsonObject answer) {
        String text = answer.has(strings[14]) ? answer.get(strings[14]).getAsString()
                : answer.has(strings[30]) ? answer.get(strings[30]).getAsString() : answer.toString();
        return truncateLine(text);
    }

    /**
     * Returns the URL-decoded value of the first part whose name matches exactly, for example
     * "a%20b" from the part "code=a%20b". Parts without '=' or with an empty name are skipped, and
     * a null query or no match returns null.
     */
    private static String getQueryParam(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String part : query.split(StringDecoder.decode(""))) {
            int separator = part.indexOf('=');
            if (separator > 0 && part.substring(0, separator).equals(name)) {
                return URLDecoder.decode(part.substring(separator + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /**
     * The text is cut at the first newline only when that newline is not the first character, and
     * is then capped at 90 characters. For example, a single 120-character line keeps its first
     * 90.
     */
    private static String truncateLine(String value) {
        int newline = value.indexOf('\n');
        if (newline > 0) {
            value = value.substring(0, newline);
        }
        return value.length() > 90 ? value.substring(0, 90) + "" : value;
    }

    /**
     * A new SecureRandom is created for each call, and the 32 bytes are encoded without padding so
     * the result contains only URL-safe characters.
     */
    private static String randomVerifier() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String urlEncode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /**
     * Puts one of two title and detail pairs, chosen by success, between fixed page fragments.
     */
    private static String buildResultPage(boolean success) {
        String title = success ? strings[25] : strings[31];
        String detail = success ? strings[0] : strings[11];
        return strings[27] + title + strings[37] + detail + strings[29];
    }

    private static void handleCallback(String expectedState, ArrayBlockingQueue<String> callback,
                                       HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        // The code and error are read only when the returned state matches the one sent, so a
        // request with a wrong or missing state queues nothing and is shown the failure page.
        boolean correctState = expectedState.equals(getQueryParam(query, strings[22]));

        String code = correctState ? getQueryParam(query, strings[42]) : null;
        String error = correctState ? getQueryParam(query, strings[14]) : null;
        if (correctState && error == null) {
            error = getQueryParam(query, strings[30]);
        }

        // The page reports success only when a code arrived, and it is always sent with status 200
        // and an exact content length.
        byte[] page = buildResultPage(code != null).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add(strings[24], strings[16]);
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(page);
        }

        // The response is fully written before the value is queued, so the browser gets its page
        // even if login is already stopping the server.
        if (code != null) {
            callback.offer(code);
        } else if (error != null) {
            callback.offer("" + error);
        }
    }

    static {
        // The decoded chunks are not used afterwards
        String[] decodedStrings = new String[44];
        // The first chunk has a fixed length of 48, and each later chunk is XORed position by
        // position with a key that repeats every 7 characters.
        int count = 0;
        String encoded = StringDecoder.decode("");
        int chunkLength = '0';
        int start = 0;
        boolean secondPart = false;
        while (true) {
            char[] chars = encoded.substring(start, start + chunkLength).toCharArray();
            for (int i = 0, len = chars.length; i < len; i++) {
                chars[i] ^= switch (i % 7) {
                    case 0 -> 81;
                    case 1 -> 73;
                    case 2 -> 18;
                    case 3 -> 92;
                    case 4 -> 70;
                    case 5 -> 48;
                    default -> 1;
                };
            }
            decodedStrings[count++] = new String(chars).intern();

            start += chunkLength;
            if (start < encoded.length()) {
                // Each following chunk is prefixed with its length
                chunkLength = encoded.charAt(start);
                start++;
                continue;
            }
            // After the first encoded source runs out, a second one is read the same way, starting
            // with a chunk of length 4, and the loop ends when that one is used up.
            if (secondPart) {
                break;
            }
            encoded = StringDecoder.decode("");
            chunkLength = 4;
            start = 0;
            secondPart = true;
        }

        strings = new String[]{StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")};
        // These fields are assigned after strings because they are copied from it.
        fallbackText = strings[20];
        configKey = strings[21];
        fileName = strings[40];
        defaultName = strings[10];

        // Each 8 characters of the decoded key text become 8 bytes, which are joined big-endian
        // into a long and XORed with this constant.
        long key = 3501222488470739280L;
        long[] decodedKeys = new long[2];
        String encodedKeys = StringDecoder.decode("");
        int keysLength = encodedKeys.length();
        int i = 0, index = 0;
        try {
            do {
                byte[] keyBytes = encodedKeys.substring(index, index += 8)
                        .getBytes(StringDecoder.decode(""));
                decodedKeys[i++] = ((keyBytes[0] & 0xFFL) << 56
                        | (keyBytes[1] & 0xFFL) << 48
                        | (keyBytes[2] & 0xFFL) << 40
                        | (keyBytes[3] & 0xFFL) << 32
                        | (keyBytes[4] & 0xFFL) << 24
                        | (keyBytes[5] & 0xFFL) << 16
                        | (keyBytes[6] & 0xFFL) << 8
                        | (keyBytes[7] & 0xFFL))
                        ^ key;
            } while (index < keysLength);
        } catch (UnsupportedEncodingException exception) {
            // An unsupported charset makes the class fail to initialize, so no method can run with
            // empty key tables.
            throw new ExceptionInInitializerError(exception);
        }
        // xorKeys and keyCache must be set before cachedKey is called, because it reads both.
        xorKeys = decodedKeys;
        keyCache = new Long[2];
        keySeed = cachedKey(23529, 1934088267719023454L);
    }
}
