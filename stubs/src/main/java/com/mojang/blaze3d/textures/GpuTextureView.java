// Stand-in for Blaze3D's GpuTextureView, written from the project's callers.
package com.mojang.blaze3d.textures;

public class GpuTextureView {
    private final GpuTexture texture;
    private boolean closed;

    public GpuTextureView(GpuTexture texture) {
        this.texture = texture;
    }

    public GpuTexture texture() {
        return texture;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}
