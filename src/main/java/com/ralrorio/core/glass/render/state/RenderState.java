package com.ralrorio.core.glass.render.state;

/**
 * The glass renderer's GPU-side state. It is invalidated when resources reload or the game
 * resets its render state, and released when the client stops. Nothing in the code builds
 * glass GPU state (GlassRenderElement has no creator), so nothing is held here.
 */
public final class RenderState {
    private RenderState() {
    }

    public static void invalidate() {
    }

    public static void release() {
    }
}
