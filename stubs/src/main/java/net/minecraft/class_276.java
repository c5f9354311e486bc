// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// A framebuffer: its size and its color and depth textures.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public class class_276 {
    public int field_1482;
    public int field_1481;
    public boolean field_1478;
    protected GpuTexture colorAttachment;
    protected GpuTextureView colorAttachmentView;
    protected GpuTextureView depthAttachmentView;

    public void method_1234(int width, int height) {
        this.field_1482 = width;
        this.field_1481 = height;
    }

    public GpuTexture method_30277() { return colorAttachment; }

    public GpuTextureView method_71639() { return colorAttachmentView; }

    public GpuTextureView method_71640() { return depthAttachmentView; }
}
