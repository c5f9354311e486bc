package com.ralrorio.core.render;

public record ArmorRenderContext$State(boolean blocking, boolean hurt) {
}
