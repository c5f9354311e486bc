/*
 * Resolves a class_8685 value for a UUID or a player name, first from sources the client already
 * holds and then through asynchronous lookups. getSkin checks the loaded world, then the
 * connection's entry list, then skinCache. On a miss it starts a lookup only if the UUID is not
 * already in pendingLookups, and it returns a default from class_1068 meanwhile. Name lookups make
 * an HTTP request on the class_156.method_55473() executor and then fetch the full profile by
 * UUID, while id lookups go straight to the profile fetch. Present results land in skinCache, and
 * empty ones free the UUID for another try after cacheTimeoutSeconds.
 */
package com.ralrorio.core.util;

import com.ralrorio.core.Crescent;
import com.ralrorio.crypto.StringDecoder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.yggdrasil.ProfileResult;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_1068;
import net.minecraft.class_1071;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_8685;

public final class ProfileLookup {
    /**
     * Written only by cacheSkin with present results, and entries leave only through evict.
     */
    private static final Map<UUID, class_8685> skinCache = new ConcurrentHashMap<>();
    /**
     * A successful lookup leaves its UUID here, so the cache hit in getSkin is reached first and
     * no refetch starts unless evict clears it.
     */
    private static final Set<UUID> pendingLookups = ConcurrentHashMap.newKeySet();
    private static final String[] messages = {
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")
    };
    private static final String placeholder = messages[4];
    /**
     * Delay before a UUID whose lookup yielded nothing may be looked up again.
     */
    private static final long cacheTimeoutSeconds = 30L;

    private ProfileLookup() {
    }

    public static CompletableFuture<Optional<class_8685>> fetchSkinByName(String givenName) {
        // The HTTP step runs on the class_156 executor and the skin load is composed on
        // class_310.method_1551() as executor. A failure in either stage is logged and turned into
        // an empty Optional.
        return CompletableFuture.supplyAsync(() -> requestProfileByName(givenName), class_156.method_55473()).thenComposeAsync(ProfileLookup::loadSkinFromService, class_310.method_1551()).exceptionally(failure -> logProfileFailure(givenName, failure));
    }

    /**
     * Null is ignored. Clearing both collections lets the next getSkin call start a fresh lookup.
     */
    public static void evict(UUID givenId) {
        if (givenId == null) {
            return;
        }
        skinCache.remove(givenId);
        pendingLookups.remove(givenId);
    }

    public static class_8685 getSkin(UUID uuid) {
        class_640 tabEntry;
        class_310 minecraft = class_310.method_1551();
        if (uuid == null) {
            return class_1068.method_62620();
        }
        // A player present in the loaded world supplies its value directly, and nothing is cached.
        if (minecraft.field_1687 != null && minecraft.field_1687.method_18470(uuid) instanceof class_742 livePlayer) {
            return livePlayer.method_52814();
        }
        // Otherwise the connection's entry for this UUID is used if one exists.
        if (minecraft.method_1562() != null && (tabEntry = minecraft.method_1562().method_2871(uuid)) != null) {
            return tabEntry.method_52810();
        }
        class_8685 cached = skinCache.get(uuid);
        if (cached != null) {
            return cached;
        }
        // add returns false while the UUID is pending or has already succeeded, so repeated calls
        // do not start duplicate requests.
        if (pendingLookups.add(uuid)) {
            // When the UUID matches method_1548().method_44717(), the lookup goes by the name from
            // method_1676 instead of by id.
            CompletableFuture<Optional<class_8685>> lookupFuture = minecraft.method_1548() != null && uuid.equals(minecraft.method_1548().method_44717()) ? ProfileLookup.fetchSkinByName(minecraft.method_1548().method_1676()) : ProfileLookup.fetchProfileById(uuid).thenCompose(ProfileLookup::skinFromProfile);
            lookupFuture.thenAccept(skinInfo -> cacheSkin(uuid, skinInfo));
        }
        // Until a lookup fills the cache, the caller gets the default derived from the UUID.
        return class_1068.method_4648(uuid);
    }

    public static CompletableFuture<Optional<GameProfile>> fetchProfileByName(String givenName) {
        return CompletableFuture.supplyAsync(() -> ProfileLookup.findProfileByName(givenName), class_156.method_55473()).exceptionally(failure -> ProfileLookup.logNameFailure(givenName, failure));
    }

    public static CompletableFuture<Optional<GameProfile>> fetchProfileById(UUID givenId) {
        // findProfileById catches its own exceptions, so no exceptionally stage is attached here.
        return CompletableFuture.supplyAsync(() -> ProfileLookup.findProfileById(givenId), class_156.method_55473());
    }

    public static CompletableFuture<Optional<class_8685>> loadSkin(GameProfile profile) {
        if (profile == null) {
            return CompletableFuture.completedFuture(Optional.empty());
        }
        // A failed load completes with an empty Optional instead of an exception.
        return class_310.method_1551().method_1582().method_52863(profile).exceptionally(ProfileLookup::emptyOnError);
    }

    private static GameProfile fetchProfileFromApi(String givenName) {
        try {
            // The name is appended as given to the prefix in messages[0].
            String endpoint = messages[0] + givenName;
            HttpURLConnection connection = (HttpURLConnection)URI.create(endpoint).toURL().openConnection();
            // Both values are milliseconds, so connecting and reading each give up after five
            // seconds.
            connection.setConnectTimeout(5_000);
            connection.setReadTimeout(5_000);
            // Any status other than 200 yields null rather than an exception.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            JsonObject responseBody = null;
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                responseBody = JsonParser.parseReader(reader).getAsJsonObject();
            }
            // The returned id is reformatted before being parsed as a UUID
            UUID uuid = UUID.fromString(responseBody.get(messages[2]).getAsString().replaceFirst(messages[6], messages[3]));
            // The parsed UUID is resolved to a full profile through the same fetchProfile call
            // that findProfileById uses.
            ProfileResult result = class_310.method_1551().method_73361().comp_837().fetchProfile(uuid, false);
            return result == null ? null : result.profile();
        }
        catch (Exception ex) {
            // Any failure, including a missing field or a malformed id, is logged with the name
            // and becomes null.
            Crescent.LOG.warn(messages[1], givenName, ex);
            return null;
        }
    }

    /**
     * The raw return type lets this serve as the exceptionally handler for loadSkin's future.
     */
    private static Optional emptyOnError(Throwable ignored) {
        return Optional.empty();
    }

    private static Optional<GameProfile> findProfileById(UUID uuid) {
        try {
            ProfileResult result = class_310.method_1551().method_73361().comp_837().fetchProfile(uuid, false);
            // Both a null result and a result without a profile become an empty Optional.
            return Optional.ofNullable(result == null ? null : result.profile());
        }
        catch (Exception ex) {
            return Optional.empty();
        }
    }

    private static Optional<GameProfile> logNameFailure(String name, Throwable failure) {
        Crescent.LOG.warn(messages[7], name, failure);
        return Optional.empty();
    }

    private static Optional<GameProfile> findProfileByName(String givenName) {
        GameProfile profile = ProfileLookup.fetchProfileFromApi(givenName);
        return Optional.ofNullable(profile);
    }

    /**
     * A present value is cached and keeps the UUID pending. An empty one only schedules its
     * removal from pendingLookups.
     */
    private static void cacheSkin(UUID uuid, Optional<class_8685> info) {
        if (info.isPresent()) {
            skinCache.put(uuid, info.get());
        } else {
            // Allow another lookup once the delay has passed
            CompletableFuture.delayedExecutor(cacheTimeoutSeconds, TimeUnit.SECONDS).execute(() -> ProfileLookup.clearPending(uuid));
        }
    }

    private static void clearPending(UUID uuid) {
        pendingLookups.remove(uuid);
    }

    /**
     * Empty input gives a completed empty future, so getSkin's chain still reaches cacheSkin.
     */
    private static CompletionStage<Optional<class_8685>> skinFromProfile(Optional<GameProfile> profile) {
        Optional<GameProfile> optional = profile;
        return optional.isPresent() ? ProfileLookup.loadSkin(optional.get()) : CompletableFuture.completedFuture(Optional.empty());
    }

    private static Optional<class_8685> logProfileFailure(String name, Throwable failure) {
        Crescent.LOG.warn(messages[5], name, failure);
        return Optional.empty();
    }

    /**
     * Unlike loadSkin, this also checks the service for null. Failures are left to the
     * exceptionally stage in fetchSkinByName.
     */
    private static CompletionStage<Optional<class_8685>> loadSkinFromService(GameProfile profile) {
        class_1071 service = class_310.method_1551().method_1582();
        if (profile != null && service != null) {
            return service.method_52863(profile);
        }
        return CompletableFuture.completedFuture(Optional.empty());
    }

    /**
     * Passes a null result onward, and loadSkinFromService maps it to an empty Optional.
     */
    private static GameProfile requestProfileByName(String name) {
        return ProfileLookup.fetchProfileFromApi(name);
    }
}
