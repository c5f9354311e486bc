package com.ralrorio.core.cosmetics.content;

import com.ralrorio.core.cosmetics.backend.CapeLoader;
import com.ralrorio.core.cosmetics.renderer.MaceEffectRenderer;
import com.ralrorio.core.cosmetics.renderer.cape.CapeRegistry;
import com.ralrorio.core.social.BadgeLookup;
import com.ralrorio.core.social.PlusStatusManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_310;

/**
 * Per-player cosmetic state: your own selections, other players'
 * cosmetics as sent to the client, and the shop data.
 */
public final class Cosmetics {

    /** When off, other players' cosmetics are hidden and only your own render. */
    private static volatile boolean showOthers = true;
    private Cosmetics() {}

    /** Flow flag; always 0 in use. */
    public static int guard;

    public static boolean showOthers() {
        return showOthers;
    }

    public static void setShowOthers(boolean value) {
        showOthers = value;
    }

    /** Every remote map, so clearRemote can clear them all. */
    private static final List<Map<UUID, ?>> REMOTE = new ArrayList<>();

    private static <V> Map<UUID, V> remote() {
        Map<UUID, V> map = new ConcurrentHashMap<>();
        REMOTE.add(map);
        return map;
    }

    // Remote capes, and kill effects.
    private static final Map<UUID, String> CAPES = remote();
    private static volatile String ownKillEffect = "";
    private static final Map<UUID, String> KILL_FX = remote();

    public static String getOwnKillEffect() {
        return ownKillEffect;
    }

    public static void setOwnKillEffect(String id) {
        ownKillEffect = id == null ? "" : id;
    }

    /** Kill effect for a given player; empty when none or hidden. */
    public static String killEffectFor(UUID player, boolean isSelf) {
        if (isSelf) return ownKillEffect;
        return showOthers ? KILL_FX.getOrDefault(player, "") : "";
    }

    public static void setRemoteKillEffect(UUID player, String id) {
        if (player == null) return;
        if (id == null || id.isEmpty()) KILL_FX.remove(player);
        else KILL_FX.put(player, id);
    }

    // Hit effects.
    private static volatile String ownHitEffect = "";
    private static final Map<UUID, String> HIT_FX = remote();

    public static String getOwnHitEffect() {
        return ownHitEffect;
    }

    public static void setOwnHitEffect(String id) {
        ownHitEffect = id == null ? "" : id;
    }

    public static String hitEffectFor(UUID player, boolean isSelf) {
        if (isSelf) return ownHitEffect;
        return showOthers ? HIT_FX.getOrDefault(player, "") : "";
    }

    public static void setRemoteHitEffect(UUID player, String id) {
        if (player == null) return;
        if (id == null || id.isEmpty()) HIT_FX.remove(player);
        else HIT_FX.put(player, id);
    }

    // Mace effect: only your own id is kept.
    private static volatile String ownMaceEffect = "";

    public static String getOwnMaceEffect() {
        return ownMaceEffect;
    }

    public static void setOwnMaceEffect(String id) {
        ownMaceEffect = id == null ? "" : id;
    }

    // Trails.
    private static volatile String ownTrail = "";
    private static final Map<UUID, String> TRAILS = remote();

    public static String getOwnTrail() {
        return ownTrail;
    }

    public static void setOwnTrail(String id) {
        ownTrail = id == null ? "" : id;
    }

    public static String trailFor(UUID player, boolean isSelf) {
        if (isSelf) return shownTrail();
        return showOthers ? TRAILS.getOrDefault(player, "") : "";
    }

    public static void setRemoteTrail(UUID player, String id) {
        if (player == null) return;
        if (id == null || id.isEmpty()) TRAILS.remove(player);
        else TRAILS.put(player, id);
    }

    // Wings.
    private static final Map<UUID, String> WINGS = remote();
    private static volatile String ownWings = "";

    public static String getOwnWings() {
        return ownWings;
    }

    public static void setOwnWings(String id) {
        ownWings = id == null ? "" : id;
    }

    /** Your own wings show the current preview; other players' only while
     * showOthers is on (null otherwise). */
    public static String wingsFor(UUID player) {
        class_310 mc = class_310.method_1551();
        if (isMe(player) || (mc.field_1724 != null && mc.field_1724.method_5667().equals(player))) return shownWings();
        return showOthers ? WINGS.get(player) : null;
    }

    public static void setRemoteWings(UUID player, String id) {
        if (player == null) return;
        if (id == null || id.isBlank()) WINGS.remove(player);
        else WINGS.put(player, id);
    }

    // Disabled offers (map of category id to the item ids turned off for
    // the shop), and the grant-only ones.
    private static volatile Map<String, Set<String>> DISABLED = Map.of();
    private static volatile Map<String, Set<String>> LOCKED = Map.of();
    public static void setDisabled(Map<String, Set<String>> disabled) {
        DISABLED = disabled == null ? Map.of() : disabled;
    }

    public static void setLocked(Map<String, Set<String>> locked) {
        LOCKED = locked == null ? Map.of() : locked;
    }

    public static boolean offered(String category, String id) {
        Set<String> gone = DISABLED.get(category);
        if (gone != null && gone.contains(id)) return grantOnly(category, id);
        return true;
    }

    public static boolean grantOnly(String category, String id) {
        Set<String> taken = LOCKED.get(category);
        return taken != null && taken.contains(id);
    }

    // Plus-only items: owned while Crescent Plus is active.
    private static volatile Map<String, Set<String>> PLUS_ONLY = Map.of();

    public static void setPlusOnly(Map<String, Set<String>> plusOnly) {
        PLUS_ONLY = plusOnly == null ? Map.of() : plusOnly;
    }

    public static boolean plusOnly(String category, String id) {
        Set<String> held = PLUS_ONLY.get(category);
        return held != null && held.contains(id);
    }

    // The shop: balance, ownership, rarities and prices.
    // "owned" holds category + ":" + item for cosmetic purchases.
    public static final String[] RARITIES = {"common", "uncommon", "rare", "legendary"};
    private static volatile long shards;
    private static volatile Set<String> owned = Set.of();
    private static volatile boolean ownsAll;
    /** Categories on sale. */
    private static volatile Set<String> sold = Set.of();
    /** Rarity per category per item. */
    private static volatile Map<String, Map<String, String>> rarity = Map.of();
    /** Base shard price per rarity id. */
    private static volatile Map<String, Integer> prices = Map.of();
    private static volatile Set<String> closed = Set.of();
    /** Deal prices by category + ":" + item. */
    private static volatile Map<String, Integer> deals = Map.of();

    public static void setShop(long shards, Set<String> owned, boolean ownsAll,
                               Set<String> sold, Map<String, Map<String, String>> rarity,
                               Map<String, Integer> prices) {
        Cosmetics.shards = shards;
        Cosmetics.owned = owned;
        Cosmetics.ownsAll = ownsAll;
        Cosmetics.sold = sold;
        Cosmetics.rarity = rarity;
        Cosmetics.prices = prices;
    }

    /** A fresh balance, without wiping the rest of the shop state. */
    public static void setShards(long value) {
        shards = value;
    }

    /** Forgets the balance, every purchase and the deals. */
    public static void clearOwnership() {
        shards = 0;
        owned = Set.of();
        ownsAll = false;
        deals = Map.of();
    }

    public static void setOwned(Set<String> value) {
        owned = value;
    }

    public static long shards() {
        return shards;
    }

    public static void setClosed(Set<String> value) {
        closed = value;
    }

    public static String rarity(String category, String id) {
        Map<String, String> rarities = rarity.get(category);
        return rarities == null ? "common" : rarities.getOrDefault(id, "common");
    }

    public static boolean forSale(String category, String id) {
        if (sold.contains(category)) return true;
        Map<String, String> rarities = rarity.get(category);
        return "cape".equals(category) && rarities != null && rarities.containsKey(id);
    }

    /** The price tag: the deal price when there is one, else the
     * price of the item's rarity. */
    public static int price(String category, String id) {
        Integer deal = deals.get(category + ":" + id);
        return deal != null ? deal : prices.getOrDefault(rarity(category, id), 0);
    }

    public static void setDeals(Map<String, Integer> value) {
        deals = value;
    }

    public static boolean owns(String category, String id) {
        return ownsAll
                || owned.contains(category + ":" + id)
                || plusOnly(category, id) && PlusStatusManager.isPlusActive();
    }

    /** Release times per category per item, in epoch seconds, and how
     * long an item counts as new. */
    private static volatile Map<String, Map<String, Long>> released = Map.of();
    private static volatile long newFor;
    private static final long MILLIS_PER_SECOND = 1000L;

    public static void setReleased(Map<String, Map<String, Long>> map, long days) {
        released = map;
        newFor = days;
    }

    public static long released(String category, String id) {
        Map<String, Long> days = released.get(category);
        return days == null ? 0 : days.getOrDefault(id, 0L);
    }

    /** New = released less than newFor ago. */
    public static boolean isNew(String category, String id) {
        long day = released(category, id);
        return day > 0 && (System.currentTimeMillis() / MILLIS_PER_SECOND) - day < newFor;
    }

    /** Try-on preview: the category, the id tried on, and when it lapses. */
    private static volatile String tryCat = "";
    private static volatile String tryId = "";
    private static volatile long tryUntil;

    /** The id to show for a category: the try-on id while its preview
     * runs, else the owned one. */
    private static String shown(String cat, String owned) {
        return cat.equals(tryCat) && System.currentTimeMillis() < tryUntil ? tryId : owned;
    }

    private static boolean tryingOn(String cat) {
        return cat.equals(tryCat) && System.currentTimeMillis() < tryUntil;
    }

    public static String shownWings() { return shown("wings", ownWings); }
    public static String shownTrail() { return shown("trail", ownTrail); }
    public static String shownCape() { return shown("cape", ownCape); }

    /** The wheel's slots; unset slots read as empty. */
    public static final int WHEEL_SLOTS = 8;
    private static final String[] WHEEL = new String[WHEEL_SLOTS];

    public static String wheelSlot(int i) {
        return i < 0 || i >= WHEEL_SLOTS || WHEEL[i] == null ? "" : WHEEL[i];
    }

    public static void setWheelSlot(int i, String id) {
        if (i >= 0 && i < WHEEL_SLOTS) WHEEL[i] = id == null ? "" : id;
    }

    /** Locked = not owned, and grant-only, for sale or plus-only. */
    public static boolean locked(String category, String id) {
        return !owns(category, id)
                && (grantOnly(category, id)
                || forSale(category, id)
                || plusOnly(category, id));
    }

    // Creator status.
    private static volatile boolean creator;

    public static void setCreator(boolean value) {
        creator = value;
    }

    public static final String NO_CAPE = "-none-";

    // Emotes.
    private static final Map<UUID, String> EMOTES = remote();
    private static volatile String ownEmote = "";

    public static String getOwnEmote() {
        return ownEmote;
    }

    public static void setOwnEmote(String id) {
        ownEmote = id == null ? "" : id;
    }

    /** Your own emote, or another player's while showOthers is on. */
    public static String emoteFor(UUID player) {
        class_310 mc = class_310.method_1551();
        boolean self = mc.field_1724 != null && mc.field_1724.method_5667().equals(player);
        if (self) return ownEmote;
        return showOthers ? EMOTES.get(player) : null;
    }

    public static void setRemoteEmote(UUID player, String id) {
        if (player == null) return;
        if (id == null || id.isBlank()) EMOTES.remove(player);
        else EMOTES.put(player, id);
    }

    /** Player stats: playtime, time online, first seen and friend count.
     * Zero or less clears the entry. */
    private static final Map<UUID, Long> PLAYTIME = remote();
    private static final Map<UUID, Long> ONLINE_FOR = remote();
    private static final Map<UUID, Long> FIRST_SEEN = remote();
    private static final Map<UUID, Integer> FRIENDS = remote();

    public static void setRemoteFirstSeen(UUID player, long millis) {
        if (player == null) return;
        if (millis <= 0) FIRST_SEEN.remove(player); else FIRST_SEEN.put(player, millis);
    }

    public static void setRemoteFriends(UUID player, int count) {
        if (player == null) return;
        if (count <= 0) FRIENDS.remove(player); else FRIENDS.put(player, count);
    }

    public static void setRemoteOnlineFor(UUID player, long millis) {
        if (player == null) return;
        if (millis <= 0) ONLINE_FOR.remove(player); else ONLINE_FOR.put(player, millis);
    }

    public static void setRemotePlaytime(UUID player, long millis) {
        if (player == null) return;
        if (millis <= 0) PLAYTIME.remove(player); else PLAYTIME.put(player, millis);
    }

    // Roles (empty clears).
    private static final Map<UUID, String> ROLES = remote();

    /** A player's role, or empty for a regular player. */
    public static String roleOf(UUID player) {
        return player == null ? "" : ROLES.getOrDefault(player, "");
    }

    /** Staff = the role, or for yourself a badge, is staff, manager,
     * admin or owner. */
    public static boolean isStaff(UUID player) {
        String role = roleOf(player);
        if ("staff".equals(role)
                || "manager".equals(role)
                || "admin".equals(role)
                || "owner".equals(role)) {
            return true;
        }
        var fromTeam = isMe(player) ? BadgeLookup.ownBadges() : null;
        if (fromTeam != null) {
            for (var badge : fromTeam) {
                if ("staff".equalsIgnoreCase(badge.id())) return true;
                if ("manager".equalsIgnoreCase(badge.id())) return true;
                if ("admin".equalsIgnoreCase(badge.id())) return true;
                if ("owner".equalsIgnoreCase(badge.id())) return true;
            }
        }
        return false;
    }

    /** Beta access: staff, the beta role, or for yourself the beta badge. */
    public static boolean hasBeta(UUID player) {
        if (player == null) return false;
        if (isStaff(player)) return true;
        if ("beta".equalsIgnoreCase(roleOf(player))) return true;
        var fromTeam = isMe(player) ? BadgeLookup.ownBadges() : null;
        if (fromTeam != null) {
            for (var badge : fromTeam) {
                if ("beta".equalsIgnoreCase(badge.id())) return true;
            }
        }
        return false;
    }

    private static boolean isMe(UUID player) {
        class_310 mc = class_310.method_1551();
        return player != null && mc.method_1548() != null && player.equals(mc.method_1548().method_44717());
    }

    /** Players with Crescent Plus. */
    private static final Map<UUID, Boolean> PLUS = remote();

    public static void setRemotePlus(UUID player, boolean active) {
        if (player == null) return;
        if (active) PLUS.put(player, true);
        else PLUS.remove(player);
    }

    public static boolean plusOf(UUID player) {
        if (isMe(player)) return PlusStatusManager.isPlusActive();
        return player != null && PLUS.containsKey(player);
    }

    public static void setRemoteRole(UUID player, String role) {
        if (player == null) return;
        if (role == null || role.isEmpty()) ROLES.remove(player);
        else ROLES.put(player, role);
    }

    // Capes.
    private static volatile String ownCape = "";

    /** Your chosen beta cape; when unset, your own cape is taken if it
     * is a beta cape. */
    private static volatile String chosenBetaCape = "";

    public static String getChosenBetaCape() {
        if (chosenBetaCape.isEmpty() && PremiumCapes.isBetaCape(ownCape)) {
            chosenBetaCape = ownCape;
        }
        return chosenBetaCape;
    }

    public static void setChosenBetaCape(String id) {
        chosenBetaCape = id == null ? "" : id;
    }

    /** Whether a cape may not be shown for the player. */
    public static boolean isCapeLocked(UUID player, String id, boolean plusActive) {
        if (id == null || id.isEmpty() || NO_CAPE.equals(id)) return false;
        if (CapeLoader.isCapeId(id)) return !plusActive || CapeLoader.findCape(id) == null;
        if (!PremiumCapes.ids().contains(id)) return true;
        if ("crescent".equals(id)) return false;
        if (player != null && isStaff(player)) return false;
        if (plusOnly("cape", id)) return plusActive && !owns("cape", id);
        // A sold cape is free to show unless the flag is set and it is not owned.
        if (forSale("cape", id) && (!plusActive || owns("cape", id))) return false;
        if (!PremiumCapes.isBetaCape(id) || !hasBeta(player)) return true;
        if (!plusActive) return false;
        String chosen = getChosenBetaCape();
        if (chosen.isEmpty()) return false;
        return !id.equals(chosen);
    }

    public static String getOwnCape() {
        return ownCape;
    }

    private static volatile String ownCapeUrl = "";

    public static String getOwnCapeUrl() {
        return ownCapeUrl;
    }

    public static void setOwnCapeUrl(String url) {
        ownCapeUrl = url == null ? "" : url;
        if (!ownCape.isBlank() && !ownCapeUrl.isBlank()) CAPE_IDS.put(ownCape, ownCapeUrl);
    }

    // Known cape urls by cape id.
    private static final Map<String, String> CAPE_IDS = new ConcurrentHashMap<>();

    /** Records the url of a cape id; updates your own url when it is
     * your cape. Blank ids or urls are ignored. */
    public static void setCapeId(String id, String url) {
        if (id == null || id.isBlank()) return;
        if (url == null || url.isBlank()) return;
        CAPE_IDS.put(id, url);
        if (id.equals(ownCape)) ownCapeUrl = url;
    }

    public static Map<String, String> capeIds() {
        return CAPE_IDS;
    }

    public static void setOwnCape(String id) {
        ownCape = id == null ? "" : id;
        ownCapeUrl = CAPE_IDS.getOrDefault(ownCape, "");
    }

    /**
     * Sets a remote player's cape (blank clears it) and whether that
     * player is a Crescent user.
     */
    public static void setRemote(UUID player, String base64, boolean beta) {
        if (player == null) return;
        if (base64 == null || base64.isBlank()) CAPES.remove(player);
        else CAPES.put(player, base64);
        if (beta) USERS.put(player, Boolean.TRUE);
        else USERS.remove(player);
    }

    /** Clears every remote player's data. */
    public static void clearRemote() {
        MaceEffectRenderer.clearEffects();
        REMOTE.forEach(Map::clear);
    }

    public static String capeFor(UUID player, boolean isSelf) {
        String cape = isSelf ? shownCape() : (showOthers ? CAPES.get(player) : null);
        // a cape being tried on by yourself skips the lock check
        if (!(isSelf && tryingOn("cape")) && isCapeLocked(player, cape, isSelf)) return null;
        return variant(player, cape, isSelf);
    }

    // Ranks checked in order against the role and the badges.
    public static final String[] RANKS = {"owner", "admin", "manager", "staff", "media", "partner", "bugtester"};

    /** The rank a player holds, by role or badge id, or empty if none. */
    public static String rankOf(UUID player, boolean isSelf) {
        String role = roleOf(player);
        var badges = isSelf ? BadgeLookup.ownBadges() : BadgeLookup.badgesOf(player);
        for (String rank : RANKS) {
            if (rank.equals(role)) return rank;
            if (badges == null) continue;
            for (var badge : badges) {
                if (rank.equalsIgnoreCase(badge.id())) return rank;
            }
        }
        return "";
    }

    /** The crescent cape swaps to the player's rank variant when one is
     * registered. */
    public static String variant(UUID player, String cape, boolean isSelf) {
        if (!"crescent".equals(cape)) return cape;
        String rank = rankOf(player, isSelf);
        if (!rank.isEmpty()) return CapeRegistry.isRegistered("crescent_" + rank) ? "crescent_" + rank : cape;
        return cape;
    }

    /** Writes your own choices, the wheel slots and showOthers into the config's "cosmetics" object. */
    public static void save(JsonObject root) {
        JsonObject own = new JsonObject();
        own.addProperty("cape", ownCape);
        own.addProperty("wings", ownWings);
        own.addProperty("trail", ownTrail);
        own.addProperty("killEffect", ownKillEffect);
        own.addProperty("hitEffect", ownHitEffect);
        own.addProperty("maceEffect", ownMaceEffect);
        own.addProperty("showOthers", showOthers);
        JsonArray wheel = new JsonArray();
        for (int i = 0; i < WHEEL_SLOTS; i++) wheel.add(wheelSlot(i));
        own.add("wheel", wheel);
        root.add("cosmetics", own);
    }

    /** Reads what {@link #save} wrote; keys it lacks keep their values. */
    public static void load(JsonObject root) {
        if (!root.has("cosmetics") || !root.get("cosmetics").isJsonObject()) return;
        JsonObject own = root.getAsJsonObject("cosmetics");
        if (own.has("cape")) setOwnCape(own.get("cape").getAsString());
        if (own.has("wings")) setOwnWings(own.get("wings").getAsString());
        if (own.has("trail")) setOwnTrail(own.get("trail").getAsString());
        if (own.has("killEffect")) setOwnKillEffect(own.get("killEffect").getAsString());
        if (own.has("hitEffect")) setOwnHitEffect(own.get("hitEffect").getAsString());
        if (own.has("maceEffect")) setOwnMaceEffect(own.get("maceEffect").getAsString());
        if (own.has("showOthers")) setShowOthers(own.get("showOthers").getAsBoolean());
        if (own.has("wheel")) {
            JsonArray wheel = own.getAsJsonArray("wheel");
            for (int i = 0; i < WHEEL_SLOTS; i++) setWheelSlot(i, i < wheel.size() ? wheel.get(i).getAsString() : "");
        }
    }

    // Players known to run Crescent.
    private static final Map<UUID, Boolean> USERS = remote();
    public static boolean isCrescentUser(UUID player, boolean isSelf) {
        return isSelf || USERS.containsKey(player);
    }
}
