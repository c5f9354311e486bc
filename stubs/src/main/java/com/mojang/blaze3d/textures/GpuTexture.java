// Stand-in for Blaze3D's GpuTexture, written from the project's callers.
package com.mojang.blaze3d.textures;

public class GpuTexture {
    public final String label;
    public final int usage;
    public final TextureFormat format;
    public final int width;
    public final int height;
    public final int depthOrLayers;
    public final int mipLevels;
    public boolean closed;

    public GpuTexture(String label, int usage, TextureFormat format, int width, int height, int depthOrLayers, int mipLevels) {
        this.label = label;
        this.usage = usage;
        this.format = format;
        this.width = width;
        this.height = height;
        this.depthOrLayers = depthOrLayers;
        this.mipLevels = mipLevels;
    }

    public String getLabel() {
        return label;
    }

    public TextureFormat getFormat() {
        return format;
    }

    public int getWidth(int mipLevel) {
        return Math.max(1, width >> mipLevel);
    }

    public int getHeight(int mipLevel) {
        return Math.max(1, height >> mipLevel);
    }

    /**
     * Only sets the closed flag; the stub holds no texture memory to release.
     */
    public void close() {
        closed = true;
    }
}
