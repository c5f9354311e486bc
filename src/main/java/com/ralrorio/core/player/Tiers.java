package com.ralrorio.core.player;

/** Player tiers per game mode. */
public final class Tiers {
    public record Entry(String tier, int tr) {
    }

    public record Mode(String slug, String label) {
        public static boolean enabled;
    }
}
