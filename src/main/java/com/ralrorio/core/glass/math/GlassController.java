package com.ralrorio.core.glass.math;

public final class GlassController {
    private final GlassLayer layer = new GlassLayer();
    private boolean active;
    private GlassRenderLayer style;
    private int width;
    private int height;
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

    public void reset() {
        this.layer.reset(GlassRenderLayer.BASIC);
    }
}
