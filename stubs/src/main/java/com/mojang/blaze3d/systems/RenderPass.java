// Stand-in for Blaze3D's RenderPass, written from the project's callers.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.OptionalInt;
import java.util.function.Supplier;
import net.minecraft.class_12137;

/** Keeps what was bound; draws are recorded with host.Drawn. */
public class RenderPass implements AutoCloseable {
    public final Supplier<String> label;
    public final GpuTextureView colorTarget;
    public final OptionalInt clearColor;
    public RenderPipeline pipeline;
    public final Map<String, GpuTextureView> textures = new LinkedHashMap<>();
    public final Map<String, Object> uniforms = new LinkedHashMap<>();
    public final Map<Integer, GpuBuffer> vertexBuffers = new LinkedHashMap<>();
    public GpuBuffer indexBuffer;
    public VertexFormat.class_5595 indexType;

    public RenderPass(Supplier<String> label, GpuTextureView colorTarget, OptionalInt clearColor) {
        this.label = label;
        this.colorTarget = colorTarget;
        this.clearColor = clearColor;
    }

    public void setPipeline(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    /**
     * The sampler argument is ignored; only the name and view are kept, and their names appear in
     * recorded draws.
     */
    public void bindTexture(String name, GpuTextureView texture, class_12137 sampler) {
        textures.put(name, texture);
    }

    public void setUniform(String name, GpuBuffer buffer) {
        uniforms.put(name, buffer);
    }

    public void setUniform(String name, GpuBufferSlice slice) {
        uniforms.put(name, slice);
    }

    public void setVertexBuffer(int slot, GpuBuffer buffer) {
        vertexBuffers.put(slot, buffer);
    }

    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.class_5595 type) {
        indexBuffer = buffer;
        indexType = type;
    }

    public void enableScissor(int x, int y, int width, int height) {
        host.Drawn.record("renderPass " + label.get() + " scissor " + x + "," + y + " " + width + "x" + height);
    }

    /**
     * Records the draw as text only. No check is made that a pipeline or vertex buffer was set.
     */
    public void draw(int first, int count) {
        host.Drawn.record("renderPass " + label.get() + " draw first=" + first + " count=" + count + " textures=" + textures.keySet());
    }

    public void drawIndexed(int baseVertex, int firstIndex, int indexCount, int instanceCount) {
        host.Drawn.record("renderPass " + label.get() + " drawIndexed baseVertex=" + baseVertex + " firstIndex=" + firstIndex
                + " indexCount=" + indexCount + " instances=" + instanceCount + " textures=" + textures.keySet());
    }

    /**
     * Does nothing. Unlike the real pass, it does not end the pass, and the pass can still record
     * draws afterwards.
     */
    @Override
    public void close() {
    }
}
