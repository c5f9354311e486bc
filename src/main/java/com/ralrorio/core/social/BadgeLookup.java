package com.ralrorio.core.social;

import com.ralrorio.core.auth.Accounts;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The badges held for the own account and for other players; null when none are known. */
public final class BadgeLookup {
    private static final Map<UUID, List<Badges.Badge>> BADGES = new ConcurrentHashMap<>();

    private BadgeLookup() {}

    public static Iterable<Badges.Badge> ownBadges() {
        UUID self = Accounts.current();
        return self == null ? null : badgesOf(self);
    }

    public static Iterable<Badges.Badge> badgesOf(UUID player) {
        return player == null ? null : BADGES.get(player);
    }
}
