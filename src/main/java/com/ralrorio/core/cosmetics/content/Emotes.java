package com.ralrorio.core.cosmetics.content;

/** The emotes the client knows about. */
public final class Emotes {
    public record Emote(String id, String label) {
    }
}
