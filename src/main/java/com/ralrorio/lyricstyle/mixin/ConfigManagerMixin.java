/*
 * After ConfigManager.migrateLyricsLook returns, runs HudAnchors.migrate on the same JSON root, so
 * that migration sees the config in the state the original method left it.
 */
package com.ralrorio.lyricstyle.mixin;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.lyricstyle.HudAnchors;
import com.google.gson.JsonObject;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ConfigManager.class, remap = false)
public abstract class ConfigManagerMixin {

    @Inject(method = "migrateLyricsLook", at = @At("RETURN"))
    private static void crescent$simpleMusic(JsonObject root, CallbackInfo ci) {
        HudAnchors.migrate(root);
    }
}
