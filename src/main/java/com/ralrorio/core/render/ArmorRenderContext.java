package com.ralrorio.core.render;

/** The state armor is rendered with. */
public final class ArmorRenderContext {
    public record State(boolean blocking, boolean hurt) {
    }
}
