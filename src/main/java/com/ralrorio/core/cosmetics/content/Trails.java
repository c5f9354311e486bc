package com.ralrorio.core.cosmetics.content;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the trail designs the client knows about.
 */
public final class Trails {

    private Trails() {
    }

    /**
     * Trail designs registered from the remote list.
     */
    private static final List<Trail> EXTRA = new CopyOnWriteArrayList<>();

    /** Replaces every registered trail design with the given list. */
    public static void registerRemote(List<Trail> trails) {
        EXTRA.clear();
        EXTRA.addAll(trails);
    }

    /** Every registered trail design. */
    public static List<Trail> all() {
        return EXTRA;
    }

    public static Trail design(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        String designId = CosmeticIds.decodeId(id);
        for (Trail t : EXTRA) {
            if (t.id().equals(designId)) {
                return t;
            }
        }
        return null;
    }

    /** A trail by stored id, recolored to the way the id names. */
    public static Trail byId(String id) {
        Trail design = design(id);
        return design == null ? null : design.inWay(CosmeticIds.variantOf(id));
    }

    /** How a trail is drawn. */
    public enum Style {
        Helix, Beads, Comet, Plume, Dash, Halo, Sparks, Wings, Bolt, Petals, Prism, Flame, Constellation, Rungs
    }

    /** Where on the player a trail starts. */
    public enum Origin {
        FEET, HANDS, HEAD, WINGS, BODY
    }

    /**
     * One trail design and the ways it can be recolored in.
     */
    public record Trail(String id, String label, int argb, int width, int length, Style style,
                        List<Colorways.Way> ways, Origin origin) {

        /**
         * The same design recolored to one way's inner color; a design without ways is returned as is.
         */
        public Trail inWay(String variantId) {
            if (ways.isEmpty()) {
                return this;
            }
            Colorways.Way way = CosmeticIds.pick(ways, variantId);
            int tinted = (argb & 0xFF000000)
                    | (way.inner() & 0x00FFFFFF);
            return new Trail(id, label, tinted, width, length, style, ways, origin);
        }
    }
}
