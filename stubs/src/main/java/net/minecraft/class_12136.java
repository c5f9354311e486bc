// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;
import java.util.EnumMap;
import java.util.Map;

public class class_12136 {
    private final Map<FilterMode, class_12137> samplers = new EnumMap<>(FilterMode.class);

    public class_12137 method_75294(FilterMode filter) {
        return samplers.computeIfAbsent(filter, f -> new class_12137());
    }

    /**
     * Ignores all five arguments, which Minecraft uses to build the sampler.
     */
    public class_12137 method_75293(AddressMode addressU, AddressMode addressV, FilterMode minFilter,
            FilterMode magFilter, boolean mipmaps) {
        return new class_12137();
    }
}
