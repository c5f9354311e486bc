/*
 * Remembers the framebuffer last bound to GL_FRAMEBUFFER and a pending one; only unbindFramebuffer
 * issues the real bind.
 */
package com.ralrorio.core.perf;

import org.lwjgl.opengl.GL30;

/** Defers framebuffer binds until something draws, reads or clears; redundant binds never reach GL. */
public final class FramebufferTracker {
    private static final int FRAMEBUFFER = GL30.GL_FRAMEBUFFER;
    private static int bound;
    private static int pending = -1;

    private FramebufferTracker() {
    }

    public static boolean bindFramebuffer(int target, int framebuffer) {
        if (target != FRAMEBUFFER) {
            unbindFramebuffer();
            // After a bind on another target, bound becomes unknown, so the next bind is never
            // skipped.
            bound = -1;
            return false;
        }
        pending = framebuffer == bound ? -1 : framebuffer;
        return true;
    }

    public static boolean isFboBound() {
        // Framebuffer 0 is the default one, so only a pending non-default bind counts.
        return pending > 0;
    }

    public static void unbindFramebuffer() {
        if (pending < 0) {
            return;
        }
        bound = pending;
        pending = -1;
        GL30.glBindFramebuffer(FRAMEBUFFER, bound);
    }
}
