// Stand-in for Blaze3D's RenderPipeline, written from the project's callers.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.class_10149;
import net.minecraft.class_10789;
import net.minecraft.class_2960;

/** The settings a Builder collected. Polygon mode and color logic are kept as opaque values. */
public class RenderPipeline {
    public class_2960 location;
    public class_2960 vertexShader;
    public class_2960 fragmentShader;
    public VertexFormat vertexFormat;
    public VertexFormat.class_5596 vertexFormatMode;
    public DepthTestFunction depthTestFunction;
    public Object polygonMode;
    public Object colorLogic;
    public BlendFunction blendFunction;
    public boolean cull = true;
    public boolean writeColor = true;
    public boolean writeAlpha = true;
    public boolean writeDepth = true;
    public float depthBiasScaleFactor;
    public float depthBiasConstant;
    public final List<String> samplers = new ArrayList<>();
    public final List<UniformDescription> uniforms = new ArrayList<>();
    public final Map<String, Float> defines = new LinkedHashMap<>();
    public final Set<String> flags = new LinkedHashSet<>();
    public final List<Snippet> snippets = new ArrayList<>();
    /** Returned by getShaderDefines(); empty at first; build() fills it from defines (values as text) and flags. */
    public class_10149 shaderDefines = new class_10149(Map.of(), Set.of());

    /**
     * The snippets are only stored; their settings are never copied into the builder, as the real
     * builder does.
     */
    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        builder.pipeline.snippets.addAll(List.of(snippets));
        return builder;
    }

    public class_2960 getVertexShader() { return vertexShader; }
    public class_2960 getFragmentShader() { return fragmentShader; }
    public VertexFormat getVertexFormat() { return vertexFormat; }
    public VertexFormat.class_5596 getVertexFormatMode() { return vertexFormatMode; }
    public DepthTestFunction getDepthTestFunction() { return depthTestFunction; }
    public Object getPolygonMode() { return polygonMode; }
    public Object getColorLogic() { return colorLogic; }
    public Optional<BlendFunction> getBlendFunction() { return Optional.ofNullable(blendFunction); }
    public boolean isCull() { return cull; }
    public boolean isWriteColor() { return writeColor; }
    public boolean isWriteAlpha() { return writeAlpha; }
    public boolean isWriteDepth() { return writeDepth; }
    public float getDepthBiasScaleFactor() { return depthBiasScaleFactor; }
    public float getDepthBiasConstant() { return depthBiasConstant; }
    public List<String> getSamplers() { return samplers; }
    public List<UniformDescription> getUniforms() { return uniforms; }
    public class_10149 getShaderDefines() { return shaderDefines; }

    /** A reusable group of settings given to builder(...). */
    public static class Snippet {
    }

    public record UniformDescription(String name, class_10789 type) {
    }

    public static class Builder {
        private final RenderPipeline pipeline = new RenderPipeline();

        public Builder withLocation(class_2960 id) { pipeline.location = id; return this; }
        public Builder withLocation(String id) { return withLocation(class_2960.method_60654(id)); }
        public Builder withVertexShader(class_2960 id) { pipeline.vertexShader = id; return this; }
        public Builder withVertexShader(String id) { return withVertexShader(class_2960.method_60654(id)); }
        public Builder withFragmentShader(class_2960 id) { pipeline.fragmentShader = id; return this; }
        public Builder withFragmentShader(String id) { return withFragmentShader(class_2960.method_60654(id)); }
        public Builder withVertexFormat(VertexFormat format, VertexFormat.class_5596 mode) {
            pipeline.vertexFormat = format;
            pipeline.vertexFormatMode = mode;
            return this;
        }
        public Builder withDepthTestFunction(DepthTestFunction f) { pipeline.depthTestFunction = f; return this; }
        public Builder withPolygonMode(Object mode) { pipeline.polygonMode = mode; return this; }
        public Builder withColorLogic(Object logic) { pipeline.colorLogic = logic; return this; }
        public Builder withBlend(BlendFunction blend) { pipeline.blendFunction = blend; return this; }
        public Builder withoutBlend() { pipeline.blendFunction = null; return this; }
        public Builder withCull(boolean cull) { pipeline.cull = cull; return this; }
        public Builder withColorWrite(boolean color, boolean alpha) {
            pipeline.writeColor = color;
            pipeline.writeAlpha = alpha;
            return this;
        }
        public Builder withDepthWrite(boolean write) { pipeline.writeDepth = write; return this; }
        public Builder withDepthBias(float scaleFactor, float constant) {
            pipeline.depthBiasScaleFactor = scaleFactor;
            pipeline.depthBiasConstant = constant;
            return this;
        }
        public Builder withSampler(String name) { pipeline.samplers.add(name); return this; }
        public Builder withUniform(String name, class_10789 type) {
            pipeline.uniforms.add(new UniformDescription(name, type));
            return this;
        }
        public Builder withShaderDefine(String flag) { pipeline.flags.add(flag); return this; }
        public Builder withShaderDefine(String key, float value) { pipeline.defines.put(key, value); return this; }

        /**
         * Checks no required setting, such as location or shaders, before returning; the real
         * build throws when they are missing. It also hands back the builder's own pipeline
         * object, so later with calls or a second build change a pipeline already returned.
         */
        public RenderPipeline build() {
            Map<String, String> values = new LinkedHashMap<>();
            pipeline.defines.forEach((key, value) -> values.put(key, String.valueOf(value)));
            pipeline.shaderDefines = new class_10149(values, new LinkedHashSet<>(pipeline.flags));
            return pipeline;
        }
    }
}
