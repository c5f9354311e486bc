// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTextureView;

public class class_11767 {
    public GpuTextureView texture;

    public GpuTextureView comp_4629() {
        return texture;
    }
}
