// Stand-in for Blaze3D's TextureFormat, written from the project's callers.
package com.mojang.blaze3d.textures;

public enum TextureFormat {
    RGBA8(4), DEPTH32(4);

    private final int pixelSize;

    TextureFormat(int pixelSize) {
        this.pixelSize = pixelSize;
    }

    public int pixelSize() {
        return pixelSize;
    }
}
