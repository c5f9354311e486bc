/*
 * Builds one GPU texture holding every frame image of a cape. The constructor sizes the texture
 * from the first image and creates a view of it. It then writes each image into its own level by
 * index and sets a repeating sampler with linear and nearest filtering. The texture's label comes
 * from resourcePath, which puts the decoded prefix before the location's path.
 */
package com.ralrorio.core.cosmetics.renderer.cape;

import com.ralrorio.crypto.StringDecoder;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.TextureFormat;

import net.minecraft.class_1011;
import net.minecraft.class_1044;
import net.minecraft.class_2960;

/**
 * A cape's texture with all of its frames uploaded into one GPU texture, one frame per level.
 */
final class CapeTexture extends class_1044 {
    private static final String pathPrefix;

    static {
        // XOR-decode the prefix with a repeating 7-value key
        char[] chars = StringDecoder.decode("").toCharArray();
        int[] key = {110, 54, 16, 5, 95, 98, 115};
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 7];
        }
        pathPrefix = new String(chars).intern();
    }

    /**
     * images[0] is read directly, so an empty array throws, and its width and height size the
     * whole texture.
     */
    CapeTexture(class_2960 location, class_1011[] images) {
        super();
        GpuDevice device = RenderSystem.getDevice();
        // 5: texture usage flags
        this.field_56974 = device.createTexture(() -> resourcePath(location), 5, TextureFormat.RGBA8,
            images[0].method_4307(), images[0].method_4323(), 1, images.length);
        this.field_60597 = device.createTextureView(this.field_56974);
        CommandEncoder encoder = device.createCommandEncoder();
        // Frame i is written to level i, so the array order becomes the level order.
        for (int frame = 0; frame < images.length; frame++) {
            encoder.writeToTexture(this.field_56974, images[frame], frame, 0, 0, 0,
                images[frame].method_4307(), images[frame].method_4323(), 0, 0);
        }
        this.field_63613 = RenderSystem.getSamplerCache()
            .method_75293(AddressMode.REPEAT, AddressMode.REPEAT, FilterMode.LINEAR, FilterMode.NEAREST, true);
    }

    /**
     * Passed as a supplier, so the label is only built when createTexture asks for it.
     */
    private static String resourcePath(class_2960 location) {
        return pathPrefix + location.method_12832();
    }
}
