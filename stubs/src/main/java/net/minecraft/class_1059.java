// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;
import java.util.HashMap;
import java.util.Map;

public class class_1059 {
    public static class_2960 field_64467;
    private final Map<class_2960, class_1058> sprites = new HashMap<>();
    private GpuTexture texture;

    public GpuTexture method_68004() {
        return texture;
    }

    public class_1058 method_4608(class_2960 id) {
        return sprites.get(id);
    }
}
