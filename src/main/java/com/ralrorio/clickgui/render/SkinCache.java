/*
 * Looks up a class_8685 for a player UUID without blocking the caller. It asks the client's
 * method_1562 lookup first, then a process-wide cache, and otherwise starts a background fetch
 * whose result is put in that cache, returning a fallback from class_1068 meanwhile. Both
 * concurrent maps are shared between callers and the fetch threads.
 */
package com.ralrorio.clickgui.render;

import com.ralrorio.crypto.StringDecoder;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1068;
import net.minecraft.class_310;
import net.minecraft.class_640;
import net.minecraft.class_8685;

public final class SkinCache {
    private static final Map<UUID, class_8685> skinCache = new ConcurrentHashMap<UUID, class_8685>();
    private static final Map<UUID, Boolean> skinLookupPending = new ConcurrentHashMap<UUID, Boolean>();

    private SkinCache() {
    }

    public static class_8685 getSkin(class_310 client, UUID uuid, String name) {
        // A null UUID gets the method_62620 fallback, since there is nothing to key a lookup on.
        if (uuid == null) {
            return class_1068.method_62620();
        }
        if (client.method_1562() != null) {
            class_640 entry = client.method_1562().method_2871(uuid);
            if (entry != null) {
                return entry.method_52810();
            }
        }
        class_8685 cached = skinCache.get(uuid);
        if (cached != null) {
            return cached;
        }
        // Fetch the profile once per UUID in the background; the default skin is returned meanwhile.
        if (skinLookupPending.putIfAbsent(uuid, Boolean.TRUE) == null) {
            Thread thread = new Thread(() -> {
                try {
                    ProfileResult result = client.method_73361().comp_837().fetchProfile(uuid, false);
                    // Without a result, a profile is built from the UUID and the given name.
                    GameProfile profile = result != null ? result.profile() : new GameProfile(uuid, name == null ? "" : name);
                    // The cache is filled later, when the future completes, and only if a skin is
                    // present; later getSkin calls then return it.
                    client.method_1582().method_52863(profile).thenAccept(playerSkin -> playerSkin.ifPresent(skin -> skinCache.put(uuid, skin)));
                }
                catch (Throwable throwable) {}
            }, StringDecoder.decode(""));
            // A daemon thread cannot keep the JVM running at shutdown.
            thread.setDaemon(true);
            thread.start();
        }
        // Until the cache is filled, the fallback comes from class_1068.method_4648 for this UUID.
        return class_1068.method_4648(uuid);
    }
}
