// Stand-in for authlib's MinecraftSessionService, written from the project's callers.
package com.mojang.authlib.minecraft;

import com.mojang.authlib.yggdrasil.ProfileResult;
import java.util.UUID;

/** Offline: no profile is found and joining does nothing. */
public class MinecraftSessionService {
    public ProfileResult fetchProfile(UUID id, boolean requireSecure) {
        return null;
    }

    public void joinServer(UUID profileId, String accessToken, String serverId) {
    }
}
