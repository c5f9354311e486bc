package com.ralrorio.core.cosmetics.content;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_742;

/** The emotes the client knows about. */
public final class Emotes {
    public record Emote(String id, String label) {
    }

    /** Emotes served by the backend and the bundled ones, in list order. */
    private static volatile List<Emote> served = List.of();
    /** Poses from the local pose config, by emote id. */
    private static volatile Map<String, float[][]> localPoses = Map.of();

    private Emotes() {
    }

    /** Replaces the served emote list. */
    public static void registerServedClips(List<Emote> clips) {
        served = List.copyOf(clips);
    }

    /** Replaces the local poses. */
    public static void setLocalPoses(Map<String, float[][]> poses) {
        localPoses = Map.copyOf(poses);
    }

    /** Every emote: the served ones, then local poses not served, labelled by their id. */
    public static Iterable<Emote> all() {
        Map<String, Emote> byId = new LinkedHashMap<>();
        for (Emote e : served) byId.putIfAbsent(e.id(), e);
        for (String id : localPoses.keySet()) byId.putIfAbsent(id, new Emote(id, id));
        return new ArrayList<>(byId.values());
    }

    /** The emote a player is playing now, or null when none. */
    public static String activeId(class_742 player) {
        String id = Cosmetics.emoteFor(player.method_5667());
        return id == null || id.isBlank() ? null : id;
    }
}
