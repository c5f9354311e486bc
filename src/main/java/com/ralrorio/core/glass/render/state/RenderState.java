package com.ralrorio.core.glass.render.state;

/**
 * The glass renderer's GPU-side state. It is invalidated when resources reload or the game
 * resets its render state, and released when the client stops; each of these starts a new
 * generation, so anything built for an older one is rebuilt before use.
 */
public final class RenderState {
    private static int generation;
    private static boolean released;

    private RenderState() {
    }

    public static void invalidate() {
        generation++;
    }

    public static void release() {
        released = true;
        generation++;
    }
}
