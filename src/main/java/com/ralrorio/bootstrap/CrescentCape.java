package com.ralrorio.bootstrap;

import com.ralrorio.core.cosmetics.renderer.cape.CapeLayerGroup;
import com.ralrorio.core.cosmetics.renderer.cape.CapeRegistry;
import com.ralrorio.crypto.StringDecoder;

import net.minecraft.class_2960;

/**
 * The staff cape: its id, item name and textures.
 *
 * <p>Ids and texture paths are stored encoded and decoded at runtime with
 * {@link StringDecoder}.
 */
public final class CrescentCape {
    private CrescentCape() {}

    public static final String staffCapeId = "";

    public static final String staffCapeName = "";

    /** Texture of the staff cape. */
    public static final class_2960 capeTexture = class_2960.method_60655(
            StringDecoder.decode(""), StringDecoder.decode(""));

    public static final class_2960 fallbackCapeTexture = class_2960.method_60655(
            StringDecoder.decode(""),
            StringDecoder.decode(""));

    /**
     * Registers the staff cape with the cape registry.
     */
    public static void registerCape() {
        CapeRegistry.register(CapeLayerGroup.fromTexture(StringDecoder.decode(""), capeTexture));
    }

    /**
     * Whether {@code id} is the staff cape id, ignoring case.
     */
    public static boolean isCrescentCape(String id) {
        return StringDecoder.decode("").equalsIgnoreCase(id);
    }
}
