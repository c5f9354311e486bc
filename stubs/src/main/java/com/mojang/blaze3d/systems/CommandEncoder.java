// Stand-in for Blaze3D's CommandEncoder, written from the project's callers.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import java.util.OptionalInt;
import java.util.function.Supplier;
import net.minecraft.class_1011;

/** GPU submissions are recorded with host.Drawn; buffer maps view the buffer's memory. */
public class CommandEncoder {
    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView colorTarget, OptionalInt clearColor) {
        return new RenderPass(label, colorTarget, clearColor);
    }

    /**
     * The read and write flags are ignored, and the buffer is not checked for being closed or
     * mappable, as the real encoder checks. The view shares the buffer's memory, so writes land in
     * it directly.
     */
    public GpuBuffer.MappedView mapBuffer(GpuBuffer buffer, boolean read, boolean write) {
        return new GpuBuffer.MappedView(buffer.data.duplicate().clear());
    }

    public GpuBuffer.MappedView mapBuffer(GpuBufferSlice slice, boolean read, boolean write) {
        return new GpuBuffer.MappedView(slice.buffer().data.slice((int) slice.offset(), (int) slice.length()));
    }

    /**
     * Records the call only; no texture data is changed by this or the other texture calls below.
     */
    public void clearColorTexture(GpuTexture texture, int color) {
        host.Drawn.record("clearColorTexture " + texture.label + " color=" + Integer.toHexString(color));
    }

    public void clearColorAndDepthTextures(GpuTexture color, int clearColor, GpuTexture depth, double clearDepth) {
        host.Drawn.record("clearColorAndDepthTextures " + color.label + " color=" + Integer.toHexString(clearColor)
                + " " + depth.label + " depth=" + clearDepth);
    }

    public void copyTextureToTexture(GpuTexture source, GpuTexture target, int mipLevel, int destX, int destY,
                                     int sourceX, int sourceY, int width, int height) {
        host.Drawn.record("copyTextureToTexture " + source.label + " -> " + target.label + " mip=" + mipLevel
                + " dest=" + destX + "," + destY + " src=" + sourceX + "," + sourceY + " size=" + width + "x" + height);
    }

    /** Records the copy, then runs the completion callback right away. */
    public void copyTextureToBuffer(GpuTexture source, GpuBuffer target, long offset, Runnable callback, int mipLevel) {
        host.Drawn.record("copyTextureToBuffer " + source.label + " offset=" + offset + " mip=" + mipLevel);
        callback.run();
    }

    public void writeToTexture(GpuTexture target, class_1011 image) {
        host.Drawn.record("writeToTexture " + target.label);
    }

    public void writeToTexture(GpuTexture target, class_1011 image, int mipLevel, int depthOrLayer, int destX, int destY,
                               int width, int height, int sourceX, int sourceY) {
        host.Drawn.record("writeToTexture " + target.label + " mip=" + mipLevel + " layer=" + depthOrLayer
                + " dest=" + destX + "," + destY + " size=" + width + "x" + height + " src=" + sourceX + "," + sourceY);
    }
}
