package com.ralrorio.core.auth;

import java.util.UUID;

/** What the Microsoft sign-in hands back. */
public final class MsAuth {
    private MsAuth() {}

    /** A signed-in Minecraft account: its profile, game session token and Microsoft refresh token. */
    public record Account(UUID uuid, String name, String sessionToken, String refreshToken, String xuid) {}

    /**
     * A pending device-code sign-in: the user approves {@code userCode} at {@code signInUrl} while the client
     * polls with {@code deviceCode} every {@code interval} seconds until {@code expiresAt}.
     */
    public record DeviceCode(String deviceCode, String userCode, String signInUrl, int interval, long expiresAt) {
        public boolean expired() {
            return System.currentTimeMillis() >= expiresAt;
        }
    }
}
