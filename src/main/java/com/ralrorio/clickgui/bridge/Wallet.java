package com.ralrorio.clickgui.bridge;

import java.util.Collection;
import java.util.Set;

/**
 * The player's store wallet: coins and bought items of a linked store account. Buying goes through
 * the store, which this client cannot reach without a linked account: until one is linked the
 * wallet is empty and every purchase is refused.
 */
public final class Wallet {
    private static final Snapshot snapshot = new Snapshot(Set.of(), false, 0);

    public record Snapshot(Collection<String> owned, boolean linked, int coins) {
    }

    private Wallet() {
    }

    /** The wallet as last known. */
    public static Snapshot c() {
        return snapshot;
    }

    /** Buys an item ("cape:&lt;id&gt;"): {@code done} gets null on success, else the reason it failed: no store account is linked, so it always fails. */
    public static void b(String item, java.util.function.Consumer<String> done) {
        done.accept("Link your store account in Profiles to buy");
    }

    /** Ticked by the hats entrypoint; nothing is refreshed while no store account is linked. */
    public static void tick() {
    }
}
