/*
 * Reads this mod's version and display name from Fabric Loader's metadata for a fixed mod id,
 * returning an empty string when no such mod is loaded.
 */
package com.ralrorio.core.util;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.metadata.ModMetadata;

/** The running client's version and build, as its fabric.mod.json gives them. */
public final class BuildInfo {
    private static final String MOD_ID = "crescent";

    private BuildInfo() {
    }

    /**
     * Looked up anew on each call instead of cached, giving Fabric's friendly version string.
     */
    public static String buildId() {
        return FabricLoader.getInstance().getModContainer(MOD_ID)
                .map(container -> container.getMetadata().getVersion().getFriendlyString()).orElse("");
    }

    /** Name and version, e.g. "Crescent 1.0.0". */
    public static String buildName() {
        return FabricLoader.getInstance().getModContainer(MOD_ID)
                .map(container -> {
                    ModMetadata meta = container.getMetadata();
                    // Name and version are joined with one space.
                    return meta.getName() + " " + meta.getVersion().getFriendlyString();
                }).orElse("");
    }
}
