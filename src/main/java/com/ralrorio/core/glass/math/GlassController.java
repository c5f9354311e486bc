/*
 * Holds one GlassLayer and one GlassRenderer along with a size and style. Both configure and reset
 * return the layer to BASIC with zeroed counters.
 */
package com.ralrorio.core.glass.math;

import com.ralrorio.core.glass.render.gui.GlassRenderer;

public final class GlassController {
    private final GlassLayer layer = new GlassLayer();
    private final GlassRenderer renderer = new GlassRenderer();
    private boolean active;
    private GlassRenderLayer style;
    private int width;
    private int height;
    /**
     * The value is shared by every instance. GlassLayer.reset raises it, and GlassLayer.setMode
     * and GlassMath's blur methods branch on whether it is zero.
     */
    public static int depth;

    public GlassController() {
        this.style = GlassRenderLayer.FULL_GLASS;
    }

    public void configure(boolean active, int width, int height) {
        this.active = active;
        this.width = width;
        this.height = height;
        this.layer.reset(GlassRenderLayer.BASIC);
    }

    public GlassLayer getLayer() {
        return this.layer;
    }

    public GlassRenderer renderer() {
        return this.renderer;
    }

    public void reset() {
        this.layer.reset(GlassRenderLayer.BASIC);
    }
}
