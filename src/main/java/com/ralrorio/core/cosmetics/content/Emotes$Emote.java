package com.ralrorio.core.cosmetics.content;

public record Emotes$Emote(String id, String label) {
}
