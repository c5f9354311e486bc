/*
 * Holds the staff cape identity: a texture identifier built once at class load, a step that
 * registers a cape layer for that texture in CapeRegistry, and the id check used by the
 * PremiumCapes mixin.
 */
package com.ralrorio.roles;

import com.ralrorio.core.cosmetics.renderer.cape.CapeLayerGroup;
import com.ralrorio.core.cosmetics.renderer.cape.CapeRegistry;
import com.ralrorio.crypto.StringDecoder;

import net.minecraft.class_2960;

public final class DiscordStaffCape
{
    public static final String STAFF_ID = "";

    public static final String STAFF_NAME = "";

    public static final class_2960 texture = class_2960.method_60655(
        StringDecoder.decode(""),
        StringDecoder.decode(""));

    private DiscordStaffCape() { }

    public static void register()
    {
        try
        {
            // Any failure here, errors included, is swallowed so client startup continues without
            // the cape.
            CapeRegistry.register(CapeLayerGroup.fromTexture(StringDecoder.decode(""), texture));
        }
        catch (Throwable ignored)
        {
        }
    }

    public static boolean isStaffId(String id)
    {
        // The id is trimmed and compared case-insensitively, so surrounding spaces and letter case
        // don't matter; null is rejected.
        return id != null && StringDecoder.decode("").equalsIgnoreCase(id.trim());
    }
}
