package com.ralrorio.clickgui.render;

import com.ralrorio.crypto.StringDecoder;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;

import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Uploads generated {@link BufferedImage}s and native images as dynamic textures registered under
 * unique identifiers.
 */
public final class DynamicTextures {
    private static final AtomicInteger nextId = new AtomicInteger();

    private DynamicTextures() {
    }

    /**
     * Uploads a snapshot of the image as a new dynamic texture and returns its identifier.
     */
    public static class_2960 uploadImage(class_310 client, BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        class_1011 nativeImage = new class_1011(class_1011.class_1012.field_4997, width, height, false);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                nativeImage.method_61941(x, y, image.getRGB(x, y));
            }
        }

        return uploadNative(client, nativeImage);
    }

    /**
     * Uploads an already-built native image (ownership transfers to the texture) and returns its identifier.
     */
    public static class_2960 uploadNative(class_310 client, class_1011 nativeImage) {
        class_2960 id = class_2960.method_60655(StringDecoder.decode(""),
            "clickgui/generated/" + nextId.getAndIncrement());

        client.method_1531().method_4616(id, new ClampedTexture(id::toString, nativeImage));
        return id;
    }

    /**
     * Dynamic texture sampled with clamp-to-edge addressing and linear filtering.
     */
    private static final class ClampedTexture extends class_1043 {
        ClampedTexture(Supplier<String> name, class_1011 image) {
            super(name, image);

            field_63613 = RenderSystem.getSamplerCache().method_75293(
                AddressMode.CLAMP_TO_EDGE,
                AddressMode.CLAMP_TO_EDGE,
                FilterMode.LINEAR,
                FilterMode.LINEAR,
                false);
        }
    }
}
