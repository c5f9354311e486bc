// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public class class_1044 implements AutoCloseable {
    protected GpuTexture field_56974;
    protected GpuTextureView field_60597;
    protected class_12137 field_63613;

    public GpuTextureView method_71659() {
        return field_60597;
    }

    @Override
    public void close() {
    }
}
