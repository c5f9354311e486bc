/*
 * Keeps one armor render State per thread, so a value set on a thread is read back only on that
 * thread until it is cleared.
 */
package com.ralrorio.core.render;

public final class ArmorRenderContextHolder {
    private ArmorRenderContextHolder() {}

    private static final ThreadLocal<ArmorRenderContext.State> state = new ThreadLocal<>();

    public static void setState(boolean off, boolean transparent) {
        state.set(new ArmorRenderContext.State(off, transparent));
    }

    public static void clearState() {
        state.remove();
    }

    public static ArmorRenderContext.State getState() {
        return state.get();
    }
}
