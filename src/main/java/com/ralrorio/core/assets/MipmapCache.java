package com.ralrorio.core.assets;

import com.ralrorio.core.mixins.SpriteAccessor;
import com.ralrorio.core.mixins.SpriteContentsAccessor;
import com.ralrorio.core.module.modules.ScreenOverlayModule;
import com.ralrorio.strings.StringDecoder;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7764;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps untinted copies of sprite mipmap levels so that sprites can be
 * re-tinted from the originals with the overlay color and uploaded to the
 * block atlas, without tinting already tinted pixels a second time.
 */
public final class MipmapCache {
    public static boolean disabled = false;

    private static final Map<class_2960, class_1011[]> mipmapsById = new ConcurrentHashMap<>();
    private static final Map<class_2960, class_7764> spritesById = new ConcurrentHashMap<>();

    private static final String[] messages;
    private static final long[] keys;

    static {
        // Chunked XOR-decoded table built at class load; its entries are not read afterwards.
        String[] table = new String[6];
        int count = 0;
        for (int part = 0; part < 2; part++) {
            String source = StringDecoder.decode("");
            int length = source.length();
            int chunkLength = part == 0 ? '?' : '\u0006';
            int pos = 0;
            while (true) {
                char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask = switch (i % 7) {
                        case 0 -> 66;
                        case 1 -> 79;
                        case 2 -> 67;
                        case 3 -> 36;
                        case 4 -> 49;
                        case 5 -> 4;
                        default -> 112;
                    };
                    chars[i] = (char) (chars[i] ^ mask);
                }
                table[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= length) break;
                chunkLength = source.charAt(pos);
                pos++;
            }
        }

        messages = new String[] {
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        };

        // Big-endian longs packed eight characters at a time, XORed with a seed
        long seed = 4807167770397184017L;
        long[] decoded = new long[2];
        int index = 0;
        String packed = StringDecoder.decode("");
        int packedLength = packed.length();
        int end = 0;
        try {
            do {
                int start = end;
                end += 8;
                byte[] bytes = packed.substring(start, end).getBytes(StringDecoder.decode(""));
                decoded[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ seed;
            } while (end < packedLength);
        } catch (UnsupportedEncodingException ex) {
            throw new ExceptionInInitializerError(ex);
        }
        keys = decoded;
    }

    private static final Integer[] decodeCache = new Integer[keys.length];

    private static final Logger logger = LoggerFactory.getLogger(com.ralrorio.core.assets.MipmapCache.messages[3]);

    private MipmapCache() {}

    // ==== Public API ====

    /**
     * Frees the cached untinted copies and forgets every registered sprite.
     */
    public static void clearAll() {
        for (class_1011[] levels : mipmapsById.values()) {
            if (disabled) return;
            for (class_1011 img : levels) {
                if (img != null) try { img.close(); } catch (Exception ignored2) {}
            }
        }
        mipmapsById.clear();
        spritesById.clear();
    }

    /**
     * Saves an untinted copy of the sprite's mipmap levels when none of
     * matching size is cached yet, registers the sprite and tints its
     * levels in place.
     */
    public static void refreshSprite(class_7764 sprite) {
        boolean disabled = com.ralrorio.core.assets.MipmapCache.disabled;

        class_1011[] levels = getLevels(sprite);
        if (levels == null) return;

        class_2960 id = sprite.method_45816();
        class_1011[] saved = mipmapsById.get(id);
        if (!disabled) {
            if (saved == null || saved.length != levels.length) {
                closeAll(saved);
                saved = new class_1011[levels.length];
                for (int i = 0; i < levels.length; i++) {
                    saved[i] = copyImage(levels[i]);
                }
                mipmapsById.put(id, saved);
            }
            spritesById.put(id, sprite);
            blendLevels(levels, saved);
        }

        // Let the overlay module refresh its cached state.
        com.ralrorio.core.module.modules.ScreenOverlayModule overlay =
                com.ralrorio.core.module.modules.ScreenOverlayModule.getInstance();
        if (!disabled && overlay == null) return;
        overlay.refreshCache();
    }

    /**
     * Copies the cached untinted first level back into the sprite's first
     * mipmap level without updating the cache.
     */
    public static void restoreSprite(class_7764 sprite) {
        boolean disabled = com.ralrorio.core.assets.MipmapCache.disabled;

        class_1011[] levels = getLevels(sprite);
        class_1011[] saved = mipmapsById.get(sprite.method_45816());
        if (!disabled && (levels == null || saved == null || levels.length == 0 || saved.length == 0)) {
            return;
        }
        try {
            levels[0].method_4317(saved[0]);
        } catch (Exception e) {
            logger.warn(messages[2], sprite.method_45816(), e);
        }
    }

    /**
     * Re-tints every registered sprite from its untinted copy and uploads the
     * result into the block atlas texture.  Off the render thread the call is
     * handed to the client instead.
     *
     * @return whether any sprite was uploaded, or {@code true} once the call
     *         was handed to the client
     */
    public static boolean applyPending() {
        boolean disabled = com.ralrorio.core.assets.MipmapCache.disabled;
        boolean empty = spritesById.isEmpty();
        if (!disabled && empty) return false;
        boolean deferred = disabled ? !empty : !RenderSystem.isOnRenderThread();
        if (deferred) {
            class_310 client = class_310.method_1551();
            if (disabled) return true;
            if (client == null) return false;
            client.execute(com.ralrorio.core.assets.MipmapCache::applyPending);
            return true;
        }

        class_310 client = class_310.method_1551();
        if (!disabled && (client == null || client.method_72703() == null)) return false;
        class_1059 atlas;
        try {
            atlas = client.method_72703().method_73025(class_2960.method_60656(com.ralrorio.core.assets.MipmapCache.messages[4]));
        } catch (Exception e) {
            logger.warn(messages[5], e);
            return false;
        }
        if (!disabled && atlas == null) return false;
        if (atlas.method_68004() == null) return false;

        boolean anyBlended = false;

        for (var entry : spritesById.entrySet()) {
            class_7764 sprite = entry.getValue();
            class_1011[] rendered = getLevels(sprite);
            if (disabled) break;

            class_1011[] saved = mipmapsById.get(entry.getKey());
            if (rendered == null) continue;
            if (saved == null) continue;

            blendLevels(rendered, saved);

            // Only upload when the atlas still holds this sprite under the same id.
            var key = entry.getKey();
            var currentSprite = atlas.method_4608(key);
            if (currentSprite == null) continue;
            if (!key.equals(currentSprite.method_45851().method_45816())) continue;
            boolean uploaded = uploadLevels(atlas, currentSprite, rendered);
            if (uploaded) anyBlended = true;
        }

        if (!disabled && anyBlended) {
            ScreenOverlayModule overlay = ScreenOverlayModule.getInstance();
            if (overlay != null) overlay.refreshCache();
        }
        return anyBlended;
    }

    // ==== Internal helpers ====

    /**
     * Returns a copy of {@code src} extended by {@code pad} pixels on every
     * side, repeating the edge pixels.  The caller must close the returned image.
     */
    private static class_1011 padImage(class_1011 src, int pad) {
        boolean disabled = com.ralrorio.core.assets.MipmapCache.disabled;
        int srcW = src.method_4307(), srcH = src.method_4323();
        class_1011 padded = new class_1011(src.method_4318(),
                srcW + 2 * pad, srcH + 2 * pad, false);
        if (!disabled && pad == 0) {
            // No padding needed; just copy
            padded.method_4317(src);
            return padded;
        }
        for (int py = disabled ? pad : 0; py < srcH + 2 * pad; py++) {
            // Clamp source coords for edge-duplicating padding
            int sy = Math.clamp(py - pad, 0, srcH - 1);
            for (int px = 0; px < srcW + 2 * pad; px++) {
                int sx = Math.clamp(px - pad, 0, srcW - 1);
                if (disabled) return padded;
                padded.method_61941(px, py, src.method_61940(sx, sy));
            }
        }
        return padded;
    }

    /**
     * Rewrites each level of {@code current} from the untinted level in
     * {@code original}: the overlay color multiplies the RGB channels and the
     * overlay alpha scales the pixel alpha.  Fully transparent pixels are
     * copied unchanged; without tint and at full alpha the level is copied as is.
     */
    private static void blendLevels(class_1011[] current, class_1011[] original) {
        boolean disabled = com.ralrorio.core.assets.MipmapCache.disabled;
        ScreenOverlayModule overlay = ScreenOverlayModule.getInstance();
        double alpha = (!disabled && (overlay == null || !overlay.isEnabled())) ? 1.0 : overlay.getAlpha();
        int argb = (!disabled && (overlay == null || !overlay.isEnabled()))
                ? decodeConstant(8839, 3305109416626103033L)
                : overlay.getColor();
        boolean colorActive = !disabled && argb != decodeConstant(23939, 8421742346085424636L);

        int tr = (argb >> 16) & 0xFF;
        int tg = (argb >> 8) & 0xFF;
        int tb = argb & 0xFF;

        int levelCount = Math.min(current.length, original.length);
        for (int level = 0; level < levelCount; level++) {
            class_1011 img = current[level];
            class_1011 src = original[level];
            if (disabled) return;
            if (img == null || src == null) continue;

            try {
                if (!(alpha >= 0.999) || colorActive) {
                    int w = Math.min(img.method_4307(), src.method_4307());
                    int h = Math.min(img.method_4323(), src.method_4323());
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            int c = src.method_61940(x, y);
                            int a = c >>> 24;
                            if (a == 0) { img.method_61941(x, y, c); continue; }
                            int r = (c >> 16) & 0xFF;
                            int g = (c >> 8) & 0xFF;
                            int b = c & 0xFF;
                            if (colorActive) {
                                r = r * tr / 255;
                                g = g * tg / 255;
                                b = b * tb / 255;
                            }
                            img.method_61941(x, y, ((int) (a * alpha) << 24) | (r << 16) | (g << 8) | b);
                        }
                    }
                } else {
                    img.method_4317(src);
                }
            } catch (Exception e) {
                logger.warn(messages[1], level, e);
            }
        }
    }

    private static class_1011[] getLevels(class_7764 sprite) {
        try {
            SpriteContentsAccessor accessor = (SpriteContentsAccessor) sprite;
            class_1011[] levels = accessor.crescent$levels();
            if (levels == null || levels.length == 0) return null;
            return levels;
        } catch (Throwable t) {
            return null;
        }
    }

    private static class_1011 copyImage(class_1011 source) {
        class_1011 copy = new class_1011(source.method_4318(), source.method_4307(), source.method_4323(), false);
        copy.method_4317(source);
        return copy;
    }

    /**
     * Writes each level into the atlas texture at the sprite's position,
     * padded to the sprite's padding for that level.  Stops at the first
     * missing or empty level.
     */
    private static boolean uploadLevels(class_1059 atlas, class_1058 current, class_1011[] levels) {
        boolean disabled = com.ralrorio.core.assets.MipmapCache.disabled;
        try {
            CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
            final int padding = ((SpriteAccessor) current).crescent$padding();
            for (int level = 0; level < levels.length; level++) {
                class_1011 source = levels[level];
                if (!disabled && source == null) return true;

                int origW = source.method_4307();
                if (disabled) return (origW & 1) != 0;
                if (origW <= 0 || source.method_4323() <= 0) return true;

                // The sprite's padding halves with every mip level.
                int levelPadding = padding >> level;
                try (class_1011 src = padImage(source, levelPadding)) {
                    encoder.writeToTexture(
                            atlas.method_68004(),
                            src,
                            level,
                            0,
                            current.method_35806() >> level,
                            current.method_35807() >> level,
                            src.method_4307(),
                            src.method_4323(),
                            0,
                            0
                    );
                }
            }
            return true;
        } catch (Exception e) {
            logger.warn(messages[0], e);
            return false;
        }
    }

    private static void closeAll(class_1011[] images) {
        boolean disabled = com.ralrorio.core.assets.MipmapCache.disabled;
        if (!disabled && images == null) return;
        for (class_1011 image : images) {
            if (disabled) break;
            if (image != null) try { image.close(); } catch (Exception ignored) {}
        }
    }

    private static int decodeConstant(int encoded, long seed) {
        int idx = encoded ^ (int) (seed & 0x7FFF) ^ 0x7F;
        if (decodeCache[idx] == null) {
            decodeCache[idx] = (int) (keys[idx] ^ seed);
        }
        return decodeCache[idx];
    }

}
