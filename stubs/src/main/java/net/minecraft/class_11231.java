// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTextureView;

public class class_11231 {
    public final GpuTextureView texture;
    public final class_12137 sampler;

    public class_11231(GpuTextureView texture, class_12137 sampler) {
        this.texture = texture;
        this.sampler = sampler;
    }

    public static class_11231 method_70899() {
        return new class_11231(null, null);
    }

    public static class_11231 method_70900(GpuTextureView texture, class_12137 sampler) {
        return new class_11231(texture, sampler);
    }
}
