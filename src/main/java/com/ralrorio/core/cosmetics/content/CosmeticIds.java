package com.ralrorio.core.cosmetics.content;

import java.util.List;
import java.util.Locale;

/**
 * How a stored cosmetic id is read: the design id, optionally followed by
 * {@link #WAY_SEPARATOR} and the id of the color way it is worn in.
 */
public final class CosmeticIds {

    public static final char WAY_SEPARATOR = '#';

    private CosmeticIds() {
    }

    /** The design part of a stored id; "" for null. */
    public static String decodeId(String id) {
        if (id == null) return "";
        int at = id.indexOf(WAY_SEPARATOR);
        return at < 0 ? id : id.substring(0, at);
    }

    /** The way part of a stored id, or null when it names none. */
    public static String variantOf(String id) {
        if (id == null) return null;
        int at = id.indexOf(WAY_SEPARATOR);
        return at < 0 || at == id.length() - 1 ? null : id.substring(at + 1);
    }

    /** The way with this id, else the design's first way. */
    public static Colorways.Way pick(List<Colorways.Way> ways, String variantId) {
        if (variantId != null) {
            for (Colorways.Way way : ways) {
                if (way.id().equals(variantId)) return way;
            }
        }
        return ways.get(0);
    }

    /** A cape id as one texture path segment: lower case, anything else than [a-z0-9_.-] as '_'. */
    public static String toPathSegment(String id) {
        String lower = id.toLowerCase(Locale.ROOT);
        StringBuilder out = new StringBuilder(lower.length());
        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            boolean plain = c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-';
            out.append(plain ? c : '_');
        }
        return out.toString();
    }
}
