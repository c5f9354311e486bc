// Stand-in for Blaze3D's GpuDevice, written from the project's callers.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;
import java.nio.ByteBuffer;
import java.util.function.Supplier;

/** Creates plain in-memory buffers and textures. */
public class GpuDevice {
    public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) {
        return new GpuBuffer(label, usage, size);
    }

    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        GpuBuffer buffer = new GpuBuffer(label, usage, data.remaining());
        buffer.data.put(0, data, data.position(), data.remaining());
        return buffer;
    }

    public GpuTexture createTexture(String label, int usage, TextureFormat format, int width, int height, int depthOrLayers, int mipLevels) {
        return new GpuTexture(label, usage, format, width, height, depthOrLayers, mipLevels);
    }

    public GpuTexture createTexture(Supplier<String> label, int usage, TextureFormat format, int width, int height, int depthOrLayers, int mipLevels) {
        return createTexture(label.get(), usage, format, width, height, depthOrLayers, mipLevels);
    }

    public GpuTextureView createTextureView(GpuTexture texture) {
        return new GpuTextureView(texture);
    }

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }

    public CompiledPipeline precompilePipeline(RenderPipeline pipeline) {
        return precompilePipeline(pipeline, null);
    }

    /** shaderSource is an optional source lookup; unused by the stand-in. */
    public CompiledPipeline precompilePipeline(RenderPipeline pipeline, Object shaderSource) {
        // Reports every pipeline as valid without compiling any shader, whereas a real device
        // returns an invalid result when a shader fails.
        return new CompiledPipeline(pipeline, true);
    }

    /** Result of precompilePipeline. */
    public record CompiledPipeline(RenderPipeline pipeline, boolean isValid) {
    }
}
