package com.ralrorio.core.player;

public record Tiers$Mode(String slug, String label) {
    public static boolean enabled;
}
