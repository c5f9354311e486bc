/*
 * Replaces the manifestUrl argument of CosmeticsSync.configure with what
 * CosmeticsConfig.resolveUrl returns for it, before the method body runs, so configure only ever
 * sees the resolved URL.
 */
package com.ralrorio.r221.mixin;

import com.ralrorio.core.cosmetics.backend.CosmeticsSync;
import com.ralrorio.boosters.CosmeticsConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = CosmeticsSync.class, remap = false)
public abstract class CosmeticsUrlMixin {

    // Passes the manifest URL given to configure through CosmeticsConfig before configure uses it.
    @ModifyVariable(method = "configure", at = @At("HEAD"), argsOnly = true)
    private static String crescent221$defaultUrl(String manifestUrl) {
        // argsOnly ties this to the String parameter, and a null argument is passed to resolveUrl
        // unchanged.
        return CosmeticsConfig.resolveUrl(manifestUrl);
    }
}
