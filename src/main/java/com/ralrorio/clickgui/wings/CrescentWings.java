package com.ralrorio.clickgui.wings;

import com.ralrorio.clickgui.hats.HatSync;
import com.ralrorio.core.cosmetics.content.Cosmetics;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;

/**
 * Registry of the client's own textured wings (drawn by {@link WingLayer}), the wings this client
 * wears, and those of other players as {@link HatSync} reports them. Ownership is the cosmetics
 * account's ("wings:&lt;id&gt;"). Other wing ids belong to the core cosmetics.
 */
public final class CrescentWings {

    private CrescentWings() {}

    public record Wing(String id, String name, class_2960 texture, class_2960 glow) {
    }

    /** Built-in wings in display order: id -> wing. */
    public static final Map<String, Wing> registry = new LinkedHashMap<>();

    /** Wing id forced onto the preview player while its render state is extracted; null = none. */
    public static volatile String forcedWings = null;

    private static volatile String own = "";
    private static final Map<UUID, String> REMOTE = new ConcurrentHashMap<>();

    public static Wing byId(String id) {
        return id == null ? null : registry.get(id);
    }

    public static boolean exists(String id) {
        return byId(id) != null;
    }

    public static String name(String id) {
        Wing w = byId(id);
        return w == null ? id : w.name();
    }

    public static boolean owns(String id) {
        try {
            return exists(id) && Cosmetics.owns("wings", id);
        } catch (Throwable t) {
            return false;
        }
    }

    public static String rarity(String id) {
        return owns(id) ? "Owned" : "Locked";
    }

    public static String lockedMessage(String id) {
        return name(id) + " is locked";
    }

    /** The wings this client wears; "" = none. */
    public static String worn() {
        return own;
    }

    /** Wears these wings ("" removes them) and lets the sync send the change at once. */
    public static void setWorn(String id) {
        own = exists(id) ? id : "";
        HatSync.clearSyncCache();
    }

    public static void setRemote(UUID uuid, String id) {
        if (uuid == null) return;
        REMOTE.put(uuid, exists(id) ? id : "");
    }

    /** The wing id to draw on this player; "" = none. */
    public static String wingIdFor(UUID uuid, String playerName) {
        if (uuid == null) return "";
        String remote = REMOTE.get(uuid);
        if (remote != null) return remote;

        UUID local = HatSync.localUuid();
        if (local != null && local.equals(uuid)) return worn();

        return "";
    }
}
