/*
 * Follows every CosmeticsSync.fetchManifest call with a second load through RemoteCosmeticsLoader,
 * using the same base string.
 */
package com.ralrorio.r221.mixin;

import com.ralrorio.core.cosmetics.backend.CosmeticsSync;
import com.ralrorio.boosters.RemoteCosmeticsLoader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CosmeticsSync.class, remap = false)
public abstract class GrantApplyMixin {

    // Once fetchManifest returns, hands its base argument to RemoteCosmeticsLoader.
    @Inject(method = "fetchManifest", at = @At("RETURN"))
    private static void crescent221$applyOwned(String base, CallbackInfo ci) {
        // Runs on the thread that called fetchManifest and only on a normal return; an exception
        // from fetchManifest skips it.
        RemoteCosmeticsLoader.fetchAndApply(base);
    }
}
