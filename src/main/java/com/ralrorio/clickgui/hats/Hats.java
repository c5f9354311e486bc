package com.ralrorio.clickgui.hats;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_9334;

/**
 * Hat registry. The client's own hat selection persists to
 * config/crescent-hats.json; hats of other players are tracked per UUID
 * through {@link HatSync}.
 */
public final class Hats {

    private Hats() {}

    /** Item-model namespace of the hat models. */
    public static final String NAMESPACE = "crescent_hats";

    /** Selectable hats in display order: id -> in-game name. */
    public static final Map<String, String> ALL = new LinkedHashMap<>();

    static {
        ALL.put("", "");
        ALL.put("royal_crown", "Royal Crown");
        ALL.put("cowboy_hat", "Cowboy Hat");
        ALL.put("pirate_hat", "Pirate Hat");
        ALL.put("santa_hat", "Santa Hat");
        ALL.put("party_hat", "Party Hat");
        ALL.put("fedora", "Fedora");
        ALL.put("beret", "Beret");
        ALL.put("beanie", "Beanie");
        ALL.put("", "");
        ALL.put("ushanka_hat", "Ushanka");
        ALL.put("straw_hat", "Straw Hat");
        ALL.put("fisherman_hat", "Fisherman Hat");
        ALL.put("deerstalker_hat", "Deerstalker");
        ALL.put("propeller_hat", "Propeller Hat");
        ALL.put("miner_helmet", "Miner Helmet");
        ALL.put("desert_hat", "Desert Hat");
        ALL.put("shepherd_hat", "Shepherd Hat");
        ALL.put("fletcher_hat", "Fletcher Hat");
        ALL.put("armorer_mask", "Armorer Mask");
        ALL.put("plague_mask", "Plague Mask");
        ALL.put("librarian_book", "Librarian Book");
        ALL.put("mario_cap", "Mario Cap");
        ALL.put("toad_head", "Toad Head");
        ALL.put("pokemon_hat", "Pokémon Hat");
        ALL.put("deadmau5_hat", "deadmau5 Ears");
        ALL.put("reality_vision", "Reality Vision");
    }

    public static List<String> ids() {
        return new ArrayList<>(ALL.keySet());
    }

    public static boolean valid(String id) {
        return id != null && ALL.containsKey(id);
    }

    public static String name(String id) {
        String n = ALL.get(id);
        return n == null ? id : n;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("crescent-hats.json");
    }

    // -- local (the client's own hat, persisted) ---------------------------------

    private static volatile String own = null;

    /** The hat this client wears; "" = none. Loaded once from config on first call. */
    public static String own() {
        String o = own;
        if (o == null) {
            o = "";
            try {
                Path f = file();
                if (Files.exists(f)) {
                    JsonObject json = JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)).getAsJsonObject();
                    String id = json.has("") ? json.get("").getAsString() : "";
                    o = valid(id) ? id : "";
                }
            } catch (Throwable ignored) {
            }
            own = o;
        }
        return o;
    }

    /** Set + persist the local hat; "" removes it. */
    public static void setOwn(String id) {
        String v = valid(id) ? id : "";
        own = v;
        try {
            JsonObject json = new JsonObject();
            json.addProperty("", v);
            Files.createDirectories(file().getParent());
            Files.writeString(file(), json.toString(), StandardCharsets.UTF_8);
        } catch (Throwable ignored) {
        }
        HatSync.clearSyncCache();
    }

    // -- remote (other players' hats, keyed by UUID) -------------------------------

    private static final Map<UUID, String> REMOTE = new ConcurrentHashMap<>();

    public static void setRemote(UUID uuid, String id) {
        if (uuid == null) return;
        REMOTE.put(uuid, valid(id) ? id : "");
    }

    public static boolean hasRemote(UUID uuid) {
        return uuid != null && REMOTE.containsKey(uuid);
    }

    /** The hat that should render on a player with this UUID; "" = none. */
    public static String hatOf(UUID uuid) {
        if (uuid == null) return "";
        String remote = REMOTE.get(uuid);
        if (remote != null) return remote;

        UUID local = HatSync.localUuid();
        if (local != null && local.equals(uuid)) return own();

        return "";
    }

    // -- item stacks rendered on the head ------------------------------------------

    /**
     * Item stack carrying item-model id crescent_hats:&lt;id&gt;, cached per id.
     * invalid(id) -> field_8037.
     */
    private static final Map<String, class_1799> STACKS = new ConcurrentHashMap<>();

    public static class_1799 stack(String id) {
        if (!valid(id)) return class_1799.field_8037;
        return STACKS.computeIfAbsent(id, hatId -> {
            class_1799 s = new class_1799(class_1802.field_8407); // the item-model component decides the look
            s.method_57379(class_9334.field_54199, class_2960.method_60655(NAMESPACE, hatId));
            return s;
        });
    }

    public static String previewHat = null;
}
