package com.ralrorio.core.glass.render.gui;

import com.ralrorio.core.glass.render.state.RenderState;

import net.minecraft.class_11246;

/**
 * Ties the glass drawing to the GUI render state of the frame being drawn. The GUI renderer
 * calls prepare() before it draws a frame and release() when it closes (GlassGuiRendererMixin).
 */
public final class GlassRenderer {
    public static void prepare(class_11246 state) {
    }

    public static void release() {
        RenderState.release();
    }

    /**
     * Ends the glass batch drawn so far, before a scissor change (GlassWidget). Nothing in the
     * code queues glass elements (GlassRenderElement has no creator), so nothing is held here.
     */
    public void flush() {
    }
}
