// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class class_12247 {
    public RenderPipeline pipeline;
    public final Map<String, class_2960> textures = new LinkedHashMap<>();
    public final Map<String, Supplier<class_12137>> samplers = new LinkedHashMap<>();
    public boolean flag75928, flag75935, flag75936, flag75937;
    public int bufferSize;
    public class_12245 layering;
    public class_12246 target;
    public class_4750 outline;

    public static class_12248 method_75927(RenderPipeline pipeline) {
        class_12248 builder = new class_12248();
        builder.settings.pipeline = pipeline;
        return builder;
    }

    public static class class_12248 {
        final class_12247 settings = new class_12247();

        public class_12248 method_75934(String name, class_2960 texture) {
            settings.textures.put(name, texture);
            return this;
        }

        public class_12248 method_76560(String name, class_2960 texture, Supplier<class_12137> sampler) {
            settings.textures.put(name, texture);
            settings.samplers.put(name, sampler);
            return this;
        }

        public class_12248 method_75928() {
            settings.flag75928 = true;
            return this;
        }

        public class_12248 method_75935() {
            settings.flag75935 = true;
            return this;
        }

        public class_12248 method_75936() {
            settings.flag75936 = true;
            return this;
        }

        public class_12248 method_75937() {
            settings.flag75937 = true;
            return this;
        }

        public class_12248 method_75929(int size) {
            settings.bufferSize = size;
            return this;
        }

        public class_12248 method_75930(class_12245 layering) {
            settings.layering = layering;
            return this;
        }

        public class_12248 method_75931(class_12246 target) {
            settings.target = target;
            return this;
        }

        public class_12248 method_75932(class_4750 outline) {
            settings.outline = outline;
            return this;
        }

        public class_12247 method_75938() {
            return settings;
        }
    }

    public enum class_4750 {
        field_21855
    }
}
