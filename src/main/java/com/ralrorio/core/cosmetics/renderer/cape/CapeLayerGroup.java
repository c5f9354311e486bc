/*
 * Holds a named, ordered list of cape animation layers built by chaining addLayer calls, with
 * fromTexture creating a one-layer group from a single texture.
 */
package com.ralrorio.core.cosmetics.renderer.cape;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;

/**
 * A multi-layer cape entry. Multiple {@link CapeAnimation} layers are rendered in list order.
 */
public final class CapeLayerGroup {
    private final String name;
    private final List<CapeAnimation> layers = new ArrayList<>();

    public CapeLayerGroup(String name) { this.name = name; }

    public static CapeLayerGroup fromTexture(String name, class_2960 texture) {
        return new CapeLayerGroup(name).addLayer(CapeAnimation.of(texture));
    }

    public CapeLayerGroup addLayer(CapeAnimation layer) { layers.add(layer); return this; }
    public String getName() { return name; }
    /**
     * Returns the live backing list, so changes made through it change this group directly.
     */
    public List<CapeAnimation> getLayers() { return layers; }
}
