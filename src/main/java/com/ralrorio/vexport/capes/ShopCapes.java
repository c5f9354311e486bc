/*
 * Defines a fixed set of coin-priced shop capes, registers their textures and drives a two-click
 * purchase flow in the wardrobe. Prices come from the built-in Def values unless fetchPrices has
 * replaced them with server values; a background daemon thread fetches these at most once every
 * ten minutes and publishes them by swapping a volatile immutable map. statusLabel and clickHint
 * choose a message from the current Wallet snapshot, and clickHint also remembers the last clicked
 * id and time so that a repeat click within six seconds calls Wallet.buy. registerCapes installs
 * clickHint as RealCosmetics.lockedClick and registers each cape's texture with CapeRegistry.
 */
package com.ralrorio.vexport.capes;

import com.ralrorio.clickgui.bridge.RealCosmetics;
import com.ralrorio.clickgui.bridge.Wallet;
import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.cosmetics.renderer.cape.CapeLayerGroup;
import com.ralrorio.core.cosmetics.renderer.cape.CapeRegistry;
import com.ralrorio.core.gui.shell.WardrobeFacade;
import com.ralrorio.boosters.CosmeticsConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2960;

public final class ShopCapes {
    public static final String COINS_KEY = "coins";

    /**
     * The texture path is derived from the id; "moonrise", for example, maps to
     * textures/cape/moonrise.png.
     */
    public record Def(String id, String name, int price) {
        public class_2960 texture() { return class_2960.method_60655("crescent", "textures/cape/" + id + ".png"); }
    }

    /**
     * The ids are lower case, so they match the normalized lookups in BY_ID; they also serve as
     * CapeRegistry keys and, with a "cape:" prefix, as wallet item names.
     */
    public static final List<Def> CAPES = List.of(
            new Def("moonrise", "Moonrise", 400),
            new Def("twin_crescents", "Twin Crescents", 500),
            new Def("lunar_phases", "Lunar Phases", 600),
            new Def("crescent_eclipse", "Crescent Eclipse", 600),
            new Def("shattered_moon", "Shattered Moon", 700),
            new Def("aurora_crescent", "Aurora Crescent", 450),
            new Def("starfall", "Starfall", 400),
            new Def("gilded_crescent", "Gilded Crescent", 800));

    /**
     * Filled once in the static block and only read afterwards; the LinkedHashMap keeps CAPES
     * order.
     */
    private static final Map<String, Def> BY_ID = new java.util.LinkedHashMap<>();
    /**
     * Always replaced as a whole and never mutated, so a reader sees either the old map or the new
     * one.
     */
    private static volatile Map<String, Integer> serverPrices = java.util.Map.of();
    /**
     * Starts at zero, so the first fetchPrices call always fetches.
     */
    private static volatile long lastFetchMillis;
    private static volatile boolean initialized;
    static {
        for (Def d : CAPES) BY_ID.put(d.id(), d);
    }

    private ShopCapes() {}

    public static boolean isShopCape(String id) {
        return id != null && BY_ID.containsKey(id.trim().toLowerCase(Locale.ROOT));
    }

    public static Def findDef(String id) {
        return id == null ? null : BY_ID.get(id.trim().toLowerCase(Locale.ROOT));
    }

    public static String displayNameOf(String id) {
        Def d = findDef(id);
        return d == null ? id : d.name();
    }

    /**
     * Unknown ids cost 0; otherwise a server price overrides the built-in one, so "Moonrise"
     * resolves to moonrise and costs 400 unless the server sent another value.
     */
    public static int priceOf(String id) {
        Def d = findDef(id);
        if (d == null) return 0;
        Integer server = serverPrices.get(d.id());
        return server != null ? server : d.price();
    }

    /**
     * The "%,d" pattern adds grouping, so a server price of 1200 shows as "1,200 coins"; any
     * exception from the wallet falls back to the store message.
     */
    public static String statusLabel(String id) {
        String price = String.format(Locale.US, "%,d coins", priceOf(id));
        try {
            Wallet.Snapshot w = Wallet.current();
            // The owned check uses the id exactly as passed, not normalized, so a mixed-case id
            // does not match here.
            if (w.owned().contains("cape:" + id)) return price + "  •  Bought, syncing...";
            if (!w.linked()) return price + "  •  Link store to buy";
            return price + (w.coins() >= priceOf(id) ? "  •  Click to buy" : "  •  Need more coins");
        } catch (Throwable t) {
            return price + "  •  On the store";
        }
    }

    private static volatile String lastClickedId = "";
    private static volatile long lastClickMillis;

    /**
     * Returns null when the id is not a shop cape or the section is not a cape section. Unlike
     * statusLabel, exceptions from Wallet propagate to the caller.
     */
    public static String clickHint(String section, String id) {
        if (!isShopCape(id) || section == null || !WardrobeFacade.isCapeSection(section)) return null;
        String name = displayNameOf(id);
        int price = priceOf(id);
        Wallet.Snapshot wallet = Wallet.current();
        if (!wallet.linked())
            return name + " costs " + String.format(Locale.US, "", price) + " coins. Link your store account in Profiles to buy it";
        if (wallet.owned().contains("cape:" + id)) return name + " is yours, syncing to the game...";
        if (wallet.coins() < price) return "Not enough coins: " + name + " costs " + String.format(Locale.US, "", price)
                + ", you have " + String.format(Locale.US, "", wallet.coins());

        // A second click on the same cape within 6 seconds confirms the purchase.
        long now = System.currentTimeMillis();
        // lastClickedId is cleared before buying, so a third quick click arms the purchase again
        // instead of buying twice; the callback sets pendingToast to a success message or to the
        // error text.
        if (id.equals(lastClickedId) && now - lastClickMillis < 6000L) {
            lastClickedId = "";
            Wallet.buy("cape:" + id, err -> RealCosmetics.pendingToast =
                    err == null ? "Bought " + name + "! It unlocks here in a moment" : err);
            return "Buying " + name + "...";
        }

        // A first click, a click on another cape, or a click after six seconds only arms the
        // purchase.
        lastClickedId = id;
        lastClickMillis = now;
        return "Click " + name + " again to buy it for " + String.format(Locale.US, "", price) + " coins";
    }

    /**
     * Any failure in the ownership lookup is reported as not owned.
     */
    public static boolean ownsCape(String id) {
        try {
            return Cosmetics.owns("cape", id);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * A null uuid counts as a match; otherwise the uuid is compared with a value read from the
     * client instance, and any exception yields false.
     */
    public static boolean isSelf(java.util.UUID uuid) {
        if (uuid == null) return true;
        try {
            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
            return mc != null && mc.method_1548() != null && uuid.equals(mc.method_1548().method_44717());
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Any failed registration clears initialized, so the next call registers every cape again,
     * including those that already succeeded.
     */
    public static void registerCapes() {
        if (initialized) return;
        initialized = true;
        try { RealCosmetics.lockedClick = ShopCapes::clickHint; } catch (Throwable ignored) {}
        for (Def d : CAPES) {
            try {
                CapeRegistry.register(CapeLayerGroup.fromTexture(d.id(), d.texture()));
            } catch (Throwable t) {
                initialized = false;
            }
        }
    }

    public static void fetchPrices() {
        long now = System.currentTimeMillis();
        // The timestamp is updated before the request is sent, so a failed fetch also waits the
        // full ten minutes before retrying.
        if (now - lastFetchMillis < 10 * 60_000L) return;
        lastFetchMillis = now;
        Thread t = new Thread(() -> {
            try {
                java.net.http.HttpRequest req = java.net.http.HttpRequest
                        .newBuilder(java.net.URI.create(CosmeticsConfig.resolveBaseUrl() + "/api/cosmetics/shop"))
                        .timeout(java.time.Duration.ofSeconds(8)).GET().build();
                java.net.http.HttpResponse<String> resp = java.net.http.HttpClient
                        .newBuilder().connectTimeout(java.time.Duration.ofSeconds(5)).build()
                        .send(req, java.net.http.HttpResponse.BodyHandlers.ofString());
                // A non-200 response leaves the previous prices in place, as does any exception
                // during sending or parsing, which the catch swallows.
                if (resp.statusCode() != 200) return;
                JsonObject j = JsonParser.parseString(resp.body()).getAsJsonObject();
                JsonArray arr = j.has("capes") ? j.getAsJsonArray("capes") : new JsonArray();
                java.util.Map<String, Integer> next = new java.util.LinkedHashMap<>();
                for (var el : arr) {
                    JsonObject e = el.getAsJsonObject();
                    String id = e.get("").getAsString();
                    // Only known shop ids are kept, with prices from 1 to 999,999; because the
                    // whole map is replaced, a cape that is missing or rejected, such as one
                    // priced 0, falls back to its built-in price.
                    if (BY_ID.containsKey(id) && e.has("price")) {
                        int price = e.get("price").getAsInt();
                        if (price > 0 && price < 1_000_000) next.put(id, price);
                    }
                }
                serverPrices = java.util.Map.copyOf(next);
            } catch (Throwable ignored) {
            }
        }, "crescent-shop-capes");
        // A daemon thread does not keep the JVM alive during shutdown.
        t.setDaemon(true);
        t.start();
    }
}
