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
    private static final List<Trails$Trail> EXTRA = new CopyOnWriteArrayList<>();

    /** Replaces every registered trail design with the given list. */
    public static void registerRemote(List<Trails$Trail> trails) {
        EXTRA.clear();
        EXTRA.addAll(trails);
    }

    /** Every registered trail design. */
    public static List<Trails$Trail> all() {
        return EXTRA;
    }

    public static Trails$Trail design(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        String designId = CosmeticIds.decodeId(id);
        for (Trails$Trail t : EXTRA) {
            if (t.id().equals(designId)) {
                return t;
            }
        }
        return null;
    }

    /** A trail by stored id, recolored to the way the id names. */
    public static Trails$Trail byId(String id) {
        Trails$Trail design = design(id);
        return design == null ? null : design.inWay(CosmeticIds.variantOf(id));
    }
}
