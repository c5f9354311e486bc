/*
 * Makes grayscale copies of textures and remembers each original-to-copy mapping.
 * getGrayscaleTexture runs createGrayscaleTexture once per new id through computeIfAbsent. That
 * method gets pixels from loadTextureImage, either a copy of an already-loaded class_1043 image or
 * a decode of the resource stream. It converts each pixel to luma and keeps its alpha. The result
 * is registered under the same namespace with grayscalePrefix added to the path. Any failure maps
 * the id to itself, and that result stays cached until clearCache empties the map.
 */
package com.ralrorio.core.shield;

import com.ralrorio.crypto.StringDecoder;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

public final class GrayscaleTextureCache {
    private static final Map<class_2960, class_2960> textureRemap;
    private static final String grayscalePrefix;

    static {
        char[] buf = StringDecoder.decode("").toCharArray();
        for (int i = 0, len = buf.length; i < len; i++) {
            char charmask;
            switch (i % 7) {
                case 0:
                    charmask = 'N';
                    break;
                case 1:
                    charmask = 0x06;
                    break;
                case 2:
                    charmask = '0';
                    break;
                case 3:
                    charmask = 'R';
                    break;
                case 4:
                    charmask = 0x0a;
                    break;
                case 5:
                    charmask = 'w';
                    break;
                default:
                    charmask = 0x0d;
                    break;
            }
            buf[i] ^= (char) charmask;
        }
        grayscalePrefix = new String(buf).intern();
        textureRemap = new HashMap<>();
    }

    private GrayscaleTextureCache() {

    }

    public static class_2960 getGrayscaleTexture(class_2960 original) {
        // A null id returns null and is not cached; fallback results, where the original id comes
        // back, are cached like real copies.
        return original != null ? textureRemap.computeIfAbsent(original, GrayscaleTextureCache::createGrayscaleTexture) : null;
    }

    public static void clearCache() {
        textureRemap.clear();
    }

    private static class_2960 createGrayscaleTexture(class_2960 original) {
        class_1011 sourceImage = loadTextureImage(original);
        if (sourceImage == null) return original;

        // try-with-resources closes the source image once it has been converted.
        try (var ignored = sourceImage) {
            class_1011 grayscaleImage = new class_1011(sourceImage.method_4307(), sourceImage.method_4323(), false);

            for (int y = 0; y < sourceImage.method_4323(); y++) {
                for (int x = 0; x < sourceImage.method_4307(); x++) {
                    int pixel = sourceImage.method_61940(x, y);
                    int a = pixel >>> 24 & 0xFF;
                    int r = pixel >>> 16 & 0xFF;
                    int g = pixel >>> 8 & 0xFF;
                    int b = pixel & 0xFF;
                    // Channels are weighted 0.299/0.587/0.114 and the result is truncated. For
                    // example, 0x80FF0000 gives a=128, r=255 and gray=(int)76.245=76, which is
                    // written as 0x804C4C4C.
                    int gray = (int) (r * 0.299F + g * 0.587F + b * 0.114F);
                    grayscaleImage.method_61941(x, y, a << 24 | gray << 16 | gray << 8 | gray);
                }
            }

            String originalNamespace = original.method_12836();
            String originalPath = original.method_12832();
            // For example, a path "x/y.png" becomes grayscalePrefix + "x/y.png" in the same
            // namespace.
            class_2960 grayscaleTexture = class_2960.method_60655(originalNamespace, grayscalePrefix + originalPath);
            class_310.method_1551().method_1531().method_4616(grayscaleTexture, new class_1043(grayscaleTexture::toString, grayscaleImage));
            return grayscaleTexture;
        } catch (Throwable e) {
            return original;
        }
    }

    private static class_1011 loadTextureImage(class_2960 textureLocation) {
        class_310 minecraft = class_310.method_1551();

        class_1044 texture = minecraft.method_1531().method_4619(textureLocation);
        // The image is copied rather than handed over because createGrayscaleTexture closes
        // whatever it receives, which would otherwise close the live texture's image.
        if (texture instanceof class_1043 dynamicTexture) {
            if (dynamicTexture.method_4525() != null) {
                // A failed copy falls back to reading the resource below
                try {
                    class_1011 original = dynamicTexture.method_4525();
                    class_1011 copy = new class_1011(original.method_4307(), original.method_4323(), false);
                    copy.method_4317(original);
                    return copy;
                } catch (Throwable ignored) {

                }
            }
        }

        try {
            // The stream is closed by try-with-resources; a missing resource or any read error
            // leads to the null return below.
            Optional<class_3298> resource = minecraft.method_1478().method_14486(textureLocation);
            if (resource.isPresent()) {
                try (InputStream stream = resource.get().method_14482()) {
                    return class_1011.method_4309(stream);
                }
            }
        } catch (Throwable ignored) {

        }
        return null;
    }
}
