// Stand-in for Blaze3D's RenderSystem, written from the project's callers.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.class_12136;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class RenderSystem {
    public static GpuTextureView outputColorTextureOverride;
    public static GpuTextureView outputDepthTextureOverride;
    public static GpuDevice device = new GpuDevice();
    /** Set by the host; returned by getSamplerCache(). */
    public static class_12136 samplerCache;
    public static DynamicUniforms dynamicUniforms = new DynamicUniforms();
    /** The render thread, when the host sets it; null means every thread counts as the render thread. */
    public static Thread renderThread;
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);
    private static final Map<VertexFormat.class_5596, class_5590> SEQUENTIAL = new EnumMap<>(VertexFormat.class_5596.class);

    public static GpuDevice getDevice() {
        return device;
    }

    public static class_12136 getSamplerCache() {
        return samplerCache;
    }

    public static DynamicUniforms getDynamicUniforms() {
        return dynamicUniforms;
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW;
    }

    public static class_5590 getSequentialBuffer(VertexFormat.class_5596 mode) {
        return SEQUENTIAL.computeIfAbsent(mode, m -> new class_5590());
    }

    public static void bindDefaultUniforms(RenderPass pass) {
    }

    public static boolean isOnRenderThread() {
        return renderThread == null || Thread.currentThread() == renderThread;
    }

    /** Runs the task right away (the stand-in has no GPU work to wait for). */
    public static void queueFencedTask(Runnable task) {
        task.run();
    }

    /** Sequential index buffer (intermediary name). */
    public static class class_5590 {
        public GpuBuffer buffer = new GpuBuffer(() -> "sequential indices", 0, 0);
        public VertexFormat.class_5595 indexType = VertexFormat.class_5595.field_27372;

        public GpuBuffer method_68274(int indexCount) {
            return buffer;
        }

        public VertexFormat.class_5595 method_31924() {
            return indexType;
        }
    }

    /** The per-draw uniform writer that getDynamicUniforms() gives; its type is not named by the callers. */
    public static class DynamicUniforms {
        public GpuBufferSlice method_71106(Matrix4f modelView, Vector4f colorModulator, Vector3f modelOffset, Matrix4f textureMatrix) {
            return new GpuBuffer(() -> "dynamic transforms", 0, 0).slice(0, 0);
        }
    }
}
