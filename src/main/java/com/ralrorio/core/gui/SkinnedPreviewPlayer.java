package com.ralrorio.core.gui;

import com.ralrorio.core.util.ProfileLookup;
import com.mojang.authlib.GameProfile;

import net.minecraft.class_638;
import net.minecraft.class_8685;

/**
 * A preview player that takes its skin from {@link ProfileLookup} by profile UUID,
 * falling back to the skin the client already resolved when none is known.
 */
final class SkinnedPreviewPlayer extends PreviewPlayer {
    SkinnedPreviewPlayer(class_638 clientWorld, GameProfile profile) {
        super(clientWorld, profile);
    }

    @Override
    public class_8685 method_52814() {
        class_8685 base = super.method_52814();
        class_8685 resolved = ProfileLookup.getSkin(method_5667());
        if (resolved == null) return base;
        if (base == null) return resolved;
        // Body texture and model from the looked-up skin; cape and elytra stay as resolved.
        return class_8685.method_74884(resolved.comp_1626(), base.comp_1627(), base.comp_1628(), resolved.comp_1629());
    }
}
