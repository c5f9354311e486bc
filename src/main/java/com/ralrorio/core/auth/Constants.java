/*
 * Turns a Microsoft access token into a Minecraft account through a chain of JSON posts. First it
 * gets an Xbox Live user token, then an XSTS token for the Minecraft services, then a Minecraft
 * login that yields the session token, and finally a profile read that yields the id and name.
 * buildForm and postForm are the form-encoded counterparts used for OAuth requests. Every request
 * goes through send, which turns an unparsable or non-object body into an AuthException carrying
 * the HTTP status.
 */
package com.ralrorio.core.auth;

import com.google.gson.JsonArray;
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
import java.util.UUID;

/**
 * The Xbox and Minecraft sign-in endpoints and the requests that turn a Microsoft token into a
 * Minecraft account.
 */
public final class Constants {
    /**
     * The OAuth grant type used when polling a device-code sign-in.
     */
    static final String DEVICE_GRANT = "urn:ietf:params:oauth:grant-type:device_code";
    private static final String XBL_URL = "https://user.auth.xboxlive.com/user/authenticate";
    private static final String XSTS_URL = "https://xsts.auth.xboxlive.com/xsts/authorize";
    private static final String LOGIN_URL = "https://api.minecraftservices.com/authentication/login_with_xbox";
    private static final String PROFILE_URL = "https://api.minecraftservices.com/minecraft/profile";

    /**
     * Shared by every request; send adds a 15-second per-request timeout on top of this connect
     * timeout.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private Constants() {}

    /**
     * @return the url-encoded form of alternating keys and values
     */
    public static String buildForm(String[] keyValuePairs) {
        // Pairs are read two at a time, so an odd trailing key has no value and is dropped. For
        // example, {"a", "1 2", "b"} gives a=1+2.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(keyValuePairs[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(keyValuePairs[i + 1], StandardCharsets.UTF_8));
        }
        return form.toString();
    }

    /**
     * Posts a form and reads the JSON answer, error answers included (OAuth reports them in the body).
     */
    public static JsonObject postForm(String url, String form) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)));
    }

    private static JsonObject postJson(String url, JsonObject body) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/json")
                .header("Accept", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())));
    }

    /**
     * A JSON object is returned whatever the status code, so callers must check for the fields
     * they need.
     */
    private static JsonObject send(HttpRequest.Builder request) throws Exception {
        HttpResponse<String> response = HTTP.send(request.timeout(Duration.ofSeconds(15)).build(),
                HttpResponse.BodyHandlers.ofString());
        // A body that is not JSON makes the parser throw, and an array or primitive fails the
        // object check. Both fall through to the AuthException with the status code.
        try {
            JsonElement json = JsonParser.parseString(response.body());
            if (json.isJsonObject()) return json.getAsJsonObject();
        } catch (Exception ignored) {
        }
        throw new AuthException("Sign-in server answered HTTP " + response.statusCode());
    }

    /**
     * Trades a Microsoft access token for an Xbox token, then an XSTS token, then a Minecraft session, and
     * reads the Minecraft profile that belongs to it.
     */
    public static MsAuth.Account createAccount(String msAccessToken, String msRefreshToken) throws Exception {
        // Step one sends the Microsoft token as an RPS ticket with the d= prefix; an answer
        // without Token ends the chain.
        JsonObject xblProperties = new JsonObject();
        xblProperties.addProperty("AuthMethod", "RPS");
        xblProperties.addProperty("SiteName", "user.auth.xboxlive.com");
        xblProperties.addProperty("RpsTicket", "d=" + msAccessToken);
        JsonObject xblBody = new JsonObject();
        xblBody.add("Properties", xblProperties);
        xblBody.addProperty("RelyingParty", "http://auth.xboxlive.com");
        xblBody.addProperty("TokenType", "JWT");
        JsonObject xbl = postJson(XBL_URL, xblBody);
        if (!xbl.has("Token")) throw new AuthException("Xbox Live sign-in failed.");

        // Step two exchanges the Xbox token for an XSTS token aimed at the Minecraft services. If
        // the answer has an XErr, its code is put into the message.
        JsonObject xstsProperties = new JsonObject();
        xstsProperties.addProperty("SandboxId", "RETAIL");
        JsonArray userTokens = new JsonArray();
        userTokens.add(xbl.get("Token").getAsString());
        xstsProperties.add("UserTokens", userTokens);
        JsonObject xstsBody = new JsonObject();
        xstsBody.add("Properties", xstsProperties);
        xstsBody.addProperty("RelyingParty", "rp://api.minecraftservices.com/");
        xstsBody.addProperty("TokenType", "JWT");
        JsonObject xsts = postJson(XSTS_URL, xstsBody);
        if (!xsts.has("Token")) {
            throw new AuthException(xsts.has("XErr") ? "This Microsoft account has no Xbox profile (" + xsts.get("XErr") + ")."
                    : "Xbox sign-in failed.");
        }
        // The first xui claim supplies the user hash the login needs, and a missing xid becomes
        // "". A missing DisplayClaims or an empty xui array throws an unchecked exception here
        // instead of an AuthException.
        JsonObject claims = xsts.getAsJsonObject("DisplayClaims").getAsJsonArray("xui").get(0).getAsJsonObject();
        String userHash = claims.get("uhs").getAsString();
        String xuid = claims.has("xid") ? claims.get("xid").getAsString() : "";

        JsonObject loginBody = new JsonObject();
        // Step three: the identity token joins the user hash and the XSTS token as XBL3.0
        // x=<hash>;<token>.
        loginBody.addProperty("identityToken", "XBL3.0 x=" + userHash + ";" + xsts.get("Token").getAsString());
        JsonObject login = postJson(LOGIN_URL, loginBody);
        if (!login.has("access_token")) throw new AuthException("Minecraft sign-in failed.");
        String session = login.get("access_token").getAsString();

        // Step four is a GET with the session as bearer token. A profile lacking id or name is
        // reported as an account without the game.
        JsonObject profile = send(HttpRequest.newBuilder(URI.create(PROFILE_URL))
                .header("Authorization", "Bearer " + session).GET());
        if (!profile.has("id") || !profile.has("name")) throw new AuthException("This account does not own Minecraft.");
        String id = profile.get("id").getAsString();
        // A 32-character id has no dashes and is regrouped 8-4-4-4-12 before parsing. For example,
        // 0123456789abcdef0123456789abcdef becomes 01234567-89ab-cdef-0123-456789abcdef. An id of
        // any other length is parsed as it is.
        UUID uuid = UUID.fromString(id.length() == 32 ? id.replaceFirst(
                "(\\p{XDigit}{8})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}+)", "$1-$2-$3-$4-$5") : id);
        // The refresh token is passed through as given so the account can be saved with it.
        return new MsAuth.Account(uuid, profile.get("name").getAsString(), session, msRefreshToken, xuid);
    }
}
