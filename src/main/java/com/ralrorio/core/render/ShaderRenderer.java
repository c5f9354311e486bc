/*
 * Draws full-screen fragment-shader passes into the main framebuffer or a given layer target. Each
 * public entry point builds a pass vec4 and hands it to draw. draw looks up or compiles a pipeline
 * keyed by the lowercased name, plus "_layer" for layer draws. It then copies the current frame
 * into a scene texture, writes a std140 uniform block and draws one quad. The pipeline cache, the
 * failed keys and the lazily created quad and uniform buffers are static state shared by every
 * call. captureBackdrop has to run before a glass layer draw for the backdrop texture to hold that
 * frame.
 */
package com.ralrorio.core.render;

import com.ralrorio.core.Crescent;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;

import net.minecraft.class_10789;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.lwjgl.system.MemoryStack;

/**
 * Draws the shader module's full-screen effects: one shader per effect type, named after the type
 * ({@code crescent:shader/<type>}), fed the type's uniforms (as vec4s), a vec4 of blend mode,
 * opacity and pass, and the frame as it was before the pass. Effects on the entity glow and smoke
 * layers read the layer's colours, albedo and depth and, for glass, the captured backdrop.
 * A shader that fails to compile is skipped from then on.
 */
public final class ShaderRenderer {
    /** Uniform floats a type may pass. */
    private static final int MAX_UNIFORMS = 32;
    private static final String NAMESPACE = "crescent";
    /**
     * Every pipeline shares this vertex shader; only the fragment shader differs per key.
     */
    private static final class_2960 vertexShader = class_2960.method_60655(NAMESPACE, "shader/fullscreen");
    /**
     * Keyed exactly like failed, so a name gets one entry per layer/non-layer variant.
     */
    private static final Map<String, RenderPipeline> pipelines = new HashMap<>();
    /**
     * Keys that failed to compile or threw while drawing; pipeline returns null for them, so they
     * are never rebuilt or retried.
     */
    private static final Set<String> failed = new HashSet<>();
    /**
     * Resized to the main framebuffer and refilled on every draw.
     */
    private static final TextureHolder sceneCopy = new TextureHolder();
    /**
     * Filled only by captureBackdrop and read only by glass layer draws.
     */
    private static final TextureHolder backdrop = new TextureHolder();
    /**
     * Created together with uniformBuffer on the first draw that reaches the device; the null
     * check on quadBuffer guards both.
     */
    private static GpuBuffer quadBuffer;
    private static GpuBuffer uniformBuffer;

    private ShaderRenderer() {
    }

    /** One effect over the whole frame. */
    public static void render(String name, float[] uniforms) {
        // A null main framebuffer means there is nothing to draw into.
        class_276 main = class_310.method_1551().method_1522();
        if (main == null) {
            return;
        }
        // Pass vec4 {mode 0, opacity 1, pass 0, border width 0}.
        draw(name, uniforms, new float[] {0.0f, 1.0f, 0.0f, 0.0f}, main.method_71639(), null, null, null, null);
    }

    /**
     * Two effects over the frame, the second blended onto the first: params are the blend mode
     * (ordinal) and the opacities of the first, the second and the mix. A null name skips its pass.
     */
    public static void renderBlended(String first, float[] firstUniforms, String second, float[] secondUniforms, float[] params) {
        class_276 main = class_310.method_1551().method_1522();
        if (main == null) {
            return;
        }
        if (first != null && firstUniforms != null) {
            // Opacities are scaled by the mix. For example params {2, 0.5, 1, 0.8} give the first
            // pass mode 2 with opacity 0.4, and the second opacity 0.8.
            draw(first, firstUniforms, new float[] {params[0], params[1] * params[3], 0.0f, 0.0f}, main.method_71639(), null, null, null, null);
        }
        if (second != null && secondUniforms != null) {
            // draw takes a new scene copy per call, so this second pass samples the frame with the
            // first pass already blended in.
            draw(second, secondUniforms, new float[] {params[0], params[2] * params[3], 1.0f, 0.0f}, main.method_71639(), null, null, null, null);
        }
    }

    /**
     * An effect on the entity glow ({@code secondary} false) or smoke layer: drawn into
     * {@code finalColors} from the layer's albedo and depth; glass also reads the captured
     * backdrop and draws a border ({@code border}: width, r, g, b, a) when given.
     */
    public static void renderLayer(String name, float[] uniforms, boolean secondary, boolean glass, float[] border,
                                   GpuTextureView finalColors, GpuTextureView albedo, GpuTextureView depth) {
        // Pass z is 1 for the smoke layer and w carries the border width. A non-null border must
        // hold five values, because draw reads indices 1 to 4 as its colour.
        float[] pass = {0.0f, 1.0f, secondary ? 1.0f : 0.0f, border == null ? 0.0f : border[0]};
        // When glass is off, draw binds the scene copy to the Backdrop sampler instead.
        draw(name, uniforms, pass, finalColors, albedo, depth, glass ? backdrop.textureView : null, border);
    }

    /** Copies the frame as it is now, for glass to refract. */
    public static void captureBackdrop() {
        class_276 main = class_310.method_1551().method_1522();
        if (main == null || main.field_1482 <= 0 || main.field_1481 <= 0) {
            return;
        }
        backdrop.reallocate("backdrop", 13, TextureFormat.RGBA8, main.field_1482, main.field_1481);
        // Copies the whole colour texture from mip 0 at the origin, at the framebuffer's full
        // size.
        RenderSystem.getDevice().createCommandEncoder().copyTextureToTexture(main.method_30277(), backdrop.texture,
                0, 0, 0, 0, 0, main.field_1482, main.field_1481);
    }

    private static void draw(String name, float[] uniforms, float[] pass, GpuTextureView target, GpuTextureView albedo,
                             GpuTextureView depth, GpuTextureView glass, float[] border) {
        class_276 main = class_310.method_1551().method_1522();
        // A zero-sized framebuffer would give empty textures, so the draw is skipped.
        if (target == null || main == null || main.field_1482 <= 0 || main.field_1481 <= 0) {
            return;
        }
        // The layer variant is picked by albedo being present, so layer callers must pass albedo
        // and depth together.
        RenderPipeline pipeline = pipeline(name, albedo != null);
        if (pipeline == null) {
            return;
        }
        try {
            GpuDevice device = RenderSystem.getDevice();
            CommandEncoder encoder = device.createCommandEncoder();
            if (quadBuffer == null) {
                try (MemoryStack stack = MemoryStack.stackPush()) {
                    // 4 vertices × 3 floats × 4 bytes = 48 bytes, a position-only quad spanning
                    // clip space from -1 to 1.
                    ByteBuffer vertices = stack.malloc(4 * 3 * Float.BYTES);
                    vertices.asFloatBuffer().put(new float[] {-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0});
                    // Resets the position to 0 so the upload covers all 48 bytes.
                    vertices.rewind();
                    quadBuffer = device.createBuffer(() -> "crescent shader quad", 32, vertices);
                }
                // (32 / 4 + 3) × 16 = 176 bytes, enough for the pass vec4, the border vec4 and
                // eight uniform vec4s.
                uniformBuffer = device.createBuffer(() -> "crescent shader uniforms", 130, (MAX_UNIFORMS / 4 + 3) * 16L);
            }
            // The scene is copied again before every pass because the pass draws onto the frame it
            // samples.
            sceneCopy.reallocate("scene", 13, TextureFormat.RGBA8, main.field_1482, main.field_1481);
            encoder.copyTextureToTexture(main.method_30277(), sceneCopy.texture, 0, 0, 0, 0, 0, main.field_1482, main.field_1481);
            try (GpuBuffer.MappedView mapped = encoder.mapBuffer(uniformBuffer, false, true)) {
                Std140Builder builder = Std140Builder.intoBuffer(mapped.data());
                // The fragment shader's ShaderParams block must declare its fields in this write
                // order: pass, border colour, then the uniforms.
                builder.putVec4(pass[0], pass[1], pass[2], pass[3]);
                // Only the border colour goes here; its width travels in pass.w.
                builder.putVec4(border == null ? 0 : border[1], border == null ? 0 : border[2], border == null ? 0 : border[3], border == null ? 0 : border[4]);
                // i runs 0, 4, …, 28, giving eight vec4s. at pads short arrays with zeros and
                // drops values past 32. For example, five uniforms give {u0..u3}, {u4,0,0,0}, then
                // six zero vec4s.
                for (int i = 0; i < MAX_UNIFORMS; i += 4) {
                    builder.putVec4(at(uniforms, i), at(uniforms, i + 1), at(uniforms, i + 2), at(uniforms, i + 3));
                }
            }
            // No clear is requested, so the quad blends translucently over what the target already
            // holds.
            try (RenderPass renderPass = encoder.createRenderPass(() -> "crescent shader " + name, target, OptionalInt.empty())) {
                renderPass.setPipeline(pipeline);
                RenderSystem.bindDefaultUniforms(renderPass);
                renderPass.setUniform("ShaderParams", uniformBuffer);
                renderPass.bindTexture("Scene", sceneCopy.textureView, RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
                if (albedo != null) {
                    renderPass.bindTexture("Albedo", albedo, RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
                    // Depth is sampled NEAREST so depth values are not interpolated across edges.
                    renderPass.bindTexture("Depth", depth, RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST));
                    renderPass.bindTexture("Backdrop", glass != null ? glass : sceneCopy.textureView, RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
                }
                // The sequential quad index buffer turns the 4 vertices into two triangles of 6
                // indices.
                RenderSystem.class_5590 indices = RenderSystem.getSequentialBuffer(VertexFormat.class_5596.field_27382);
                renderPass.setVertexBuffer(0, quadBuffer);
                renderPass.setIndexBuffer(indices.method_68274(6), indices.method_31924());
                renderPass.drawIndexed(0, 0, 6, 1);
            }
        } catch (Throwable error) {
            // Any error marks the same key pipeline uses, so the broken shader is skipped on every
            // later frame.
            failed.add(name.toLowerCase(Locale.ROOT) + (albedo != null ? "_layer" : ""));
            Crescent.LOG.warn("Shader " + name + " failed", error);
        }
    }

    private static float at(float[] values, int index) {
        // Returns 0 for a null array or an index past its end.
        return values != null && index < values.length ? values[index] : 0.0f;
    }

    private static RenderPipeline pipeline(String name, boolean layer) {
        // For example, "Glow" drawn as a layer becomes "glow_layer", which loads fragment shader
        // crescent:shader/glow_layer.
        String key = name.toLowerCase(Locale.ROOT) + (layer ? "_layer" : "");
        if (failed.contains(key)) {
            return null;
        }
        RenderPipeline cached = pipelines.get(key);
        if (cached != null) {
            return cached;
        }
        RenderPipeline.Builder builder = RenderPipeline.builder()
                .withLocation(class_2960.method_60655(NAMESPACE, "pipeline/shader/" + key))
                .withVertexShader(vertexShader)
                .withFragmentShader(class_2960.method_60655(NAMESPACE, "shader/" + key))
                .withUniform("ShaderParams", class_10789.field_60031)
                .withSampler("Scene")
                .withBlend(BlendFunction.TRANSLUCENT)
                .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                .withDepthWrite(false)
                .withVertexFormat(class_290.field_1592, VertexFormat.class_5596.field_27382);
        if (layer) {
            // These samplers must match the three extra textures draw binds when albedo is
            // present.
            builder.withSampler("Albedo").withSampler("Depth").withSampler("Backdrop");
        }
        RenderPipeline pipeline = builder.build();
        // Compiling up front lets a bad shader be recorded once, instead of failing on every
        // frame.
        if (!RenderSystem.getDevice().precompilePipeline(pipeline, null).isValid()) {
            failed.add(key);
            Crescent.LOG.warn("Shader " + name + " did not compile");
            return null;
        }
        pipelines.put(key, pipeline);
        return pipeline;
    }
}
