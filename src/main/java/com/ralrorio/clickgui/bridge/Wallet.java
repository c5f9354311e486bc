package com.ralrorio.clickgui.bridge;

import com.ralrorio.core.cosmetics.backend.CosmeticsSync;
import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.vexport.capes.ShopCapes;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The player's store wallet: coins and bought items of the cosmetics account, linked while the
 * cosmetics sync is signed in. Buying goes through the store, which decides.
 */
public final class Wallet {
    private static volatile Snapshot snapshot = new Snapshot(Set.of(), false, 0);

    public record Snapshot(Collection<String> owned, boolean linked, int coins) {
    }

    private Wallet() {
    }

    /** The wallet as last known. */
    public static Snapshot current() {
        return snapshot;
    }

    /** Buys an item ("cape:&lt;id&gt;") through the store: {@code done} gets null on success, else the reason it failed. */
    public static void buy(String item, java.util.function.Consumer<String> done) {
        String category = item.substring(0, item.indexOf(':')), id = item.substring(item.indexOf(':') + 1);
        CosmeticsSync.buy(category, id, null, ShopCapes.priceOf(id), done);
    }

    /** Ticked by the hats entrypoint; refreshes the wallet from the cosmetics account. */
    public static void tick() {
        Set<String> owned = new HashSet<>();
        for (ShopCapes.Def d : ShopCapes.CAPES) if (Cosmetics.owns("cape", d.id())) owned.add("cape:" + d.id());
        boolean linked;
        try {
            linked = CosmeticsSync.token() != null;
        } catch (Throwable ignored) {
            linked = false;
        }
        snapshot = new Snapshot(owned, linked, (int) Cosmetics.shards());
    }
}
