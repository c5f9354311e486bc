/*
 * Holds the fixed identifiers for the booster cape, trail and badge, along with predicates that
 * decide whether a name, asset path, tag or entitlement list refers to the booster. Matching
 * ignores case. Paths and entitlement strings are trimmed and lower-cased with the root locale,
 * and a path is compared only after its first colon.
 */
package com.ralrorio.boosters;

import com.ralrorio.crypto.StringDecoder;

import java.util.Set;

/** Booster entitlement detection shared by cosmetics and social sync. */
public final class BoosterTags {
    public static final String capeId = "booster_crescent";
    public static final String capeName = "Crescent Booster Cape";
    public static final String trailId = "booster_sparkle";
    public static final String trailName = "Amethyst Sparkle Trail";
    public static final String booster = "booster";
    public static final String boosterName = "Crescent Booster";
    /**
     * Tags join a kind prefix to an id, so capeTag is cape:booster_crescent.
     */
    public static final String capeTag = "cape:" + capeId;
    public static final String trailTag = "trail:" + trailId;
    public static final String badgeTag = "badge:" + booster;
    public static final String emptyValue = "";

    private BoosterTags() {}

    /**
     * Compared in containsBoosterName against entitlement strings that are already trimmed and
     * lower-cased.
     */
    public static final Set<String> boosterNames = Set.of(
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode("")
    );

    public static boolean isBoosterName(String normalizedName) {
        return StringDecoder.decode("").equalsIgnoreCase(normalizedName);
    }

    public static boolean isBoosterPath(String assetIdOrFilename) {
        if (assetIdOrFilename == null || assetIdOrFilename.isBlank()) return false;
        String normalized = assetIdOrFilename.trim().toLowerCase(java.util.Locale.ROOT);
        int colon = normalized.indexOf(':');
        // Drops a namespace prefix: MOD:Some_Path is compared as some_path.
        if (colon >= 0) normalized = normalized.substring(colon + 1);
        return StringDecoder.decode("").equals(normalized);
    }

    public static boolean isBoosterTag(String tag) {
        // The tag is trimmed but keeps its prefix, so whole tags are compared rather than bare
        // ids.
        return tag != null && StringDecoder.decode("").equalsIgnoreCase(tag.trim());
    }

    public static boolean matchesBoosterEntry(String subtypeOrKind, String value) {
        if (value == null) return false;
        // A null kind is treated as empty text.
        String kind = subtypeOrKind == null ? "" : subtypeOrKind.toLowerCase(java.util.Locale.ROOT);
        // The first keyword found in the kind selects a single matcher, checked in this order, and
        // if none is found all three matchers are tried.
        if (kind.contains(StringDecoder.decode(""))) return isBoosterName(value);
        if (kind.contains(StringDecoder.decode(""))) return isBoosterPath(value);
        if (kind.contains(StringDecoder.decode(""))) return isBoosterTag(value);
        return isBoosterName(value) || isBoosterPath(value) || isBoosterTag(value);
    }

    public static boolean containsBoosterName(Iterable<String> entitlements) {
        if (entitlements == null) return false;
        for (String e : entitlements) {
            if (e == null) continue;
            // Each entry is normalized once and then checked against the fixed name set and the
            // three matchers, with the first hit returning true. Null entries are skipped, and a
            // null or empty list gives false.
            String normalized = e.trim().toLowerCase(java.util.Locale.ROOT);
            if (boosterNames.contains(normalized)) return true;
            if (isBoosterName(normalized) || isBoosterPath(normalized) || isBoosterTag(normalized)) return true;
        }
        return false;
    }
}
