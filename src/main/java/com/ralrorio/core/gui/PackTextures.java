package com.ralrorio.core.gui;

import net.minecraft.class_2960;

/** The sprites of a resource pack and its stats. */
public final class PackTextures {
    /**
     * A texture's id, the size of its first frame and its full size.
     */
    public record Sprite(class_2960 id, int frameWidth, int frameHeight, int width, int height) {
    }

    /**
     * A pack's resolution and which extras it ships besides its sprites.
     */
    public record Stats(int resolution, boolean animations, boolean lightmap, boolean sounds) {
    }
}
