/*
 * Keeps a fixed list of cape ids, a smaller default subset and one default texture, and answers
 * membership questions about a given id. The predicates trim the input and lower-case it with the
 * root locale before comparing, and each returns false for null. isPurchasable combines catalog
 * membership, exclusion of defaults and a remote ownership lookup, in which any failure counts as
 * not owned. registerTexture registers the default texture once; a volatile flag is cleared on
 * failure so that a later call tries again.
 */
package com.ralrorio.vexport.capes;

import com.ralrorio.zz.StringDecoder;

import java.util.List;
import java.util.Set;

import net.minecraft.class_2960;

public final class CapeCatalog {

    public static final String BLANK_ID = "";
    public static final String BLANK_LABEL = "";

    private CapeCatalog() {}

    /**
     * Built once during class initialization, so a failure in either decode or in the constructor
     * call fails loading of the whole class.
     */
    public static final class_2960 DEFAULT_TEXTURE =
            class_2960.method_60655(StringDecoder.decode(""), StringDecoder.decode(""));

    public static final List<String> DEFAULT_IDS = List.of(StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""));

    /**
     * isPurchasable looks up lower-cased input here, so an entry matches only if it is stored in
     * lower case.
     */
    public static final List<String> ALL_IDS = List.of(new String[]{
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    });

    /**
     * Gives set lookups for the other methods; only isDefault normalizes its input first, while
     * nonDefaultIds and withDefaults match exact strings.
     */
    private static final Set<String> DEFAULT_ID_SET = new java.util.LinkedHashSet<>(DEFAULT_IDS);

    /**
     * The input is normalized before the comparison, so "  Foo " is compared as "foo".
     */
    public static boolean isPrimary(String id) {
        return id != null && StringDecoder.decode("")
                .equals(id.trim().toLowerCase(java.util.Locale.ROOT));
    }

    public static boolean isDefault(String id) {
        return id != null && DEFAULT_ID_SET.contains(id.trim().toLowerCase(java.util.Locale.ROOT));
    }

    /**
     * Remote ownership is checked last, so the cosmetics lookup runs only for non-empty catalog
     * ids that are not defaults.
     */
    public static boolean isPurchasable(String id) {
        if (id == null) return false;
        String lc = id.trim().toLowerCase(java.util.Locale.ROOT);
        return !lc.isEmpty()
                && ALL_IDS.contains(lc)
                && !DEFAULT_ID_SET.contains(lc)
                && !isOwnedRemotely(lc);
    }

    /**
     * Any Throwable, including linkage errors, is reported as not owned, which leaves the cape
     * purchasable.
     */
    private static boolean isOwnedRemotely(String lc) {
        try {
            return com.ralrorio.core.cosmetics.content.Cosmetics
                    .owns(StringDecoder.decode(""), lc);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns a new mutable list in ALL_IDS order on each call.
     */
    public static List<String> nonDefaultIds() {
        var out = new java.util.ArrayList<String>();
        for (String id : ALL_IDS) {
            if (!DEFAULT_ID_SET.contains(id)) out.add(id);
        }
        return out;
    }

    /**
     * Defaults come first in their order, then the original entries, skipping nulls, defaults and
     * repeats; for example [null, "a", "a"] yields the defaults followed by a single "a".
     */
    public static List<String> withDefaults(List<String> original) {
        var out = new java.util.ArrayList<String>(DEFAULT_IDS);
        if (original != null) {
            for (String id : original) {
                if (id == null) continue;
                if (DEFAULT_ID_SET.contains(id)) continue;
                if (!out.contains(id)) out.add(id);
            }
        }
        return out;
    }

    /**
     * The flag is set before the attempt and reset in the catch, so only a successful registration
     * stops later calls.
     */
    public static void registerTexture() {
        if (registered) return;
        registered = true;
        try {
            com.ralrorio.core.cosmetics.renderer.cape.CapeRegistry.register(
                    com.ralrorio.core.cosmetics.renderer.cape.CapeLayerGroup
                            .fromTexture(StringDecoder.decode(""), DEFAULT_TEXTURE));
        } catch (Throwable t) {
            registered = false;
        }
    }

    private static volatile boolean registered;
}
