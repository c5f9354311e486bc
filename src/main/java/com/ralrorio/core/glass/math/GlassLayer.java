/*
 * Tracks a layer's mode, dimension, padding and opacity, and counts renders, updates and BASIC
 * hovers. GlassController resets the layer, and setMode reads the shared GlassController.depth to
 * decide which fields and counters change.
 */
package com.ralrorio.core.glass.math;

import com.ralrorio.core.module.Module;

public final class GlassLayer {
    private GlassRenderLayer mode;
    private int dimension;
    private int padding;
    private int opacity;
    private int renders;
    private int updates;
    private int hoverCount;
    private int dirty;
    private int pending;

    public GlassLayer() {
        this.mode = GlassRenderLayer.BASIC;
    }

    void reset(GlassRenderLayer mode) {
        this.hoverCount = this.renders = this.updates = this.opacity = this.dimension = this.padding = this.dirty = this.pending = 0;
        this.mode = mode;
        // A reset taken while Module.sharedFlag is set raises depth for every layer. This moves
        // setMode and GlassMath onto their nonzero-depth branches.
        if (Module.sharedFlag) {
            ++GlassController.depth;
        }
    }

    public void markUpdated() {
        ++this.updates;
    }

    public void setMode(GlassRenderLayer mode, int dimension, int padding, int opacity) {
        this.dimension = dimension;
        int depth = GlassController.depth;
        this.padding = padding;
        // With nonzero depth only renders grows and opacity is kept. With zero depth opacity is
        // stored, and a BASIC mode counts as a hover instead of a render.
        if (depth != 0) {
            ++this.renders;
        } else {
            this.opacity = opacity;
            if (mode == GlassRenderLayer.BASIC) {
                ++this.hoverCount;
                if (depth != 0) {
                    Module.sharedFlag = !Module.sharedFlag;
                    ++this.renders;
                }
            } else {
                ++this.renders;
            }
        }
        // Replace the current mode if it is basic or the new one has a lower ordinal.
        if (depth == 0 && this.mode != GlassRenderLayer.BASIC && mode.ordinal() >= this.mode.ordinal()) {
            return;
        }
        this.mode = mode;
    }
}
