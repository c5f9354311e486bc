package com.ralrorio.core.gui;

import com.ralrorio.core.Crescent;
import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_745;

/**
 * The players the previews draw when they cannot draw the local player, and the failures of
 * those previews. A preview player wears the signed-in account's profile; one is kept per key
 * for the current world (none exists without a world), and a failure is logged once per kind.
 */
public final class PreviewErrors {
    private static final Map<String, class_745> PLAYERS = new HashMap<>();
    private static final Set<String> REPORTED = new HashSet<>();
    private static class_638 world;

    private PreviewErrors() {
    }

    /** The preview player for {@code key}, with the looked-up skin when {@code skinned}; null without a world. */
    public static class_745 previewPlayer(String key, boolean skinned) {
        class_310 client = class_310.method_1551();
        class_638 current = client.field_1687;
        if (current != world) {
            PLAYERS.clear();
            world = current;
        }
        class_320 session = client.method_1548();
        if (current == null || session == null) {
            return null;
        }
        return PLAYERS.computeIfAbsent(key, k -> {
            GameProfile profile = new GameProfile(session.method_44717(), session.method_1676());
            return skinned ? new SkinnedPreviewPlayer(current, profile) : new PreviewPlayer(current, profile);
        });
    }

    /** What the player preview draws when there is no local player. */
    public static class_742 fallbackEntity() {
        return previewPlayer("", true);
    }

    /** Whether {@code player} is one of the preview players. */
    public static boolean isPreviewing(class_742 player) {
        return player != null && PLAYERS.containsValue(player);
    }

    /** Logs a preview failure, once per kind of failure. */
    public static void report(Throwable thrown) {
        if (REPORTED.add(thrown.getClass().getName() + ": " + thrown.getMessage())) {
            Crescent.LOG.warn("Player preview failed", thrown);
        }
    }
}
