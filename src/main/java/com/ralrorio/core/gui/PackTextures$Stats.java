package com.ralrorio.core.gui;

/**
 * A pack's resolution and which extras it ships besides its sprites.
 */
public record PackTextures$Stats(int resolution, boolean animations, boolean lightmap, boolean sounds) {
}
