/*
 * Builds the booster cape identifier from a decoded namespace and path and registers a cape layer
 * group for it in the cape registry.
 */
package com.ralrorio.boosters;

import com.ralrorio.core.cosmetics.renderer.cape.CapeLayerGroup;
import com.ralrorio.core.cosmetics.renderer.cape.CapeRegistry;
import com.ralrorio.crypto.StringDecoder;

import net.minecraft.class_2960;

/** Registers the booster cape. */
public final class BoosterCapeSetup {
    public static final class_2960 boosterCapeId =
        class_2960.method_60655(StringDecoder.decode(""), StringDecoder.decode(""));

    private BoosterCapeSetup() {}

    public static void registerCape() {
        try {
            // Failures are logged at debug level and swallowed, so callers such as initOnce never
            // see an exception from here.
            CapeRegistry.register(CapeLayerGroup.fromTexture(StringDecoder.decode(""), boosterCapeId));
        } catch (Throwable t) {
            BoosterBootstrap.LOG.debug(StringDecoder.decode(""), t);
        }
    }
}
