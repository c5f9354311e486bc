package com.ralrorio.core.cosmetics.content;

import java.util.List;

/**
 * One trail design and the ways it can be recolored in.
 */
public record Trails$Trail(String id, String label, int argb, int width, int length, Trails$Style style,
                    List<Colorways$Way> ways, Trails$Origin origin) {

    /**
     * The same design recolored to one way's inner color; a design without ways is returned as is.
     */
    public Trails$Trail inWay(String variantId) {
        if (ways.isEmpty()) {
            return this;
        }
        Colorways$Way way = CosmeticIds.pick(ways, variantId);
        int tinted = (argb & 0xFF000000)
                | (way.inner() & 0x00FFFFFF);
        return new Trails$Trail(id, label, tinted, width, length, style, ways, origin);
    }
}
