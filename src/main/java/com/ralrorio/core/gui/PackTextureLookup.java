package com.ralrorio.core.gui;

import com.ralrorio.core.Crescent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_7367;

/**
 * Reads the preview textures out of a hovered resource pack for the pack hover preview
 * (PackEntryMixin, PackPreviewRenderer). One pack is held at a time: request() reads the
 * pack's copies of PackPreviewRenderer.collectTextures() on a daemon thread, then registers
 * them as textures on the client thread, and from then on the pack is the active one.
 */
public final class PackTextureLookup {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(PackTextureLookup::newThread);
    private static final Map<String, PackTextures.Sprite> SPRITES = new HashMap<>();
    private static PackTextures.Stats stats;
    private static String active;
    private static String pending;

    private PackTextureLookup() {
    }

    /** Whether the textures of {@code pack} are the ones loaded. */
    public static boolean isActive(String pack) {
        return pack != null && pack.equals(active);
    }

    /** The loaded pack's sprite for a texture path (under textures/, without .png), or null when it has none. */
    public static PackTextures.Sprite getSprite(String texture) {
        return SPRITES.get(texture);
    }

    public static PackTextures.Stats getStats() {
        return stats;
    }

    /** Starts loading {@code pack}'s textures unless they are loaded or loading; {@code open} opens the pack. */
    public static void request(String pack, Supplier<class_3262> open) {
        if (pack == null || pack.equals(active) || pack.equals(pending)) {
            return;
        }
        pending = pack;
        List<String> textures = PackPreviewRenderer.collectTextures();
        LOADER.execute(() -> {
            Map<String, class_1011> images = new LinkedHashMap<>();
            boolean animations = false;
            boolean lightmap = false;
            boolean sounds = false;
            try (class_3262 source = open.get()) {
                for (String texture : textures) {
                    class_1011 image = read(source, ("assets/minecraft/textures/" + texture + ".png").split("/"));
                    if (image != null) {
                        images.put(texture, image);
                        animations |= source.method_14410(("assets/minecraft/textures/" + texture + ".png.mcmeta").split("/")) != null;
                    }
                }
                lightmap = source.method_14410("assets", "minecraft", "optifine", "lightmap", "world0.png") != null;
                sounds = source.method_14410("assets", "minecraft", "sounds.json") != null;
            } catch (Exception e) {
                Crescent.LOG.debug("Pack preview read failed", e);
            }
            PackTextures.Stats read = new PackTextures.Stats(images.isEmpty() ? 0 : images.values().iterator().next().method_4307(), animations, lightmap, sounds);
            class_310.method_1551().execute(() -> install(pack, images, read));
        });
    }

    public static class_1011 read(class_3262 source, String... path) {
        try {
            class_7367<InputStream> supplier = source.method_14410(path);
            if (supplier == null) {
                return null;
            }
            try (InputStream stream = supplier.get()) {
                return class_1011.method_4309(stream);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static void install(String pack, Map<String, class_1011> images, PackTextures.Stats read) {
        if (!pack.equals(pending)) {
            // another pack was asked for meanwhile
            images.values().forEach(class_1011::close);
            return;
        }
        for (PackTextures.Sprite old : SPRITES.values()) {
            class_310.method_1551().method_1531().method_4615(old.id());
        }
        SPRITES.clear();
        List<String> order = new ArrayList<>(images.keySet());
        for (int i = 0; i < order.size(); i++) {
            String texture = order.get(i);
            SPRITES.put(texture, register(class_2960.method_60655("crescent", "pack_preview/" + i), "pack preview " + texture, images.get(texture)));
        }
        stats = read;
        active = pack;
        pending = null;
    }

    /** Registers a pack image as the texture {@code id}; returns its sprite. */
    public static PackTextures.Sprite register(class_2960 id, String name, class_1011 image) {
        int width = image.method_4307();
        int height = image.method_4323();
        // an animated texture stacks square frames
        int frameHeight = height > width && height % width == 0 ? width : height;
        class_310.method_1551().method_1531().method_4616(id, new class_1043(() -> name, image));
        return new PackTextures.Sprite(id, width, frameHeight, width, height);
    }

    private static Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "Crescent pack preview");
        thread.setDaemon(true);
        return thread;
    }
}
