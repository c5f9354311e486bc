// Stand-in for authlib's YggdrasilAuthenticationService, written from the project's callers.
package com.mojang.authlib.yggdrasil;

import com.mojang.authlib.minecraft.MinecraftSessionService;
import java.net.Proxy;

public class YggdrasilAuthenticationService {
    public final Proxy proxy;

    public YggdrasilAuthenticationService(Proxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Returns the offline session service, which finds no profile, unlike authlib's, which asks
     * the session server.
     */
    public MinecraftSessionService createMinecraftSessionService() {
        return new MinecraftSessionService();
    }
}
