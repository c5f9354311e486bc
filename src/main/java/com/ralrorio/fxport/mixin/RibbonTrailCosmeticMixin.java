package com.ralrorio.fxport.mixin;

import com.ralrorio.core.cosmetics.content.Trails;
import com.ralrorio.fxport.CrescentRibbonTrail;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cosmetic-layer wiring:
 *  - HEAD: if the incoming trail list lacks the crescent ribbon, append the local definition.
 *  - RETURN: make sure the ribbon is registered, unless the ribbon itself is being installed.
 */
@Mixin(value = Trails.class, remap = false)
public abstract class RibbonTrailCosmeticMixin {

    @Inject(method = "registerRemote", at = @At("HEAD"))
    private static void crescentFx$keepRibbon(List trails, CallbackInfo ci) {
        if (CrescentRibbonTrail.installing || trails == null) return;
        for (Object t : trails) {
            if (CrescentRibbonTrail.isRibbon(t)) return; // already present
        }
        try {
            trails.add(CrescentRibbonTrail.definition());
        } catch (Throwable ignored) {
        }
    }

    @Inject(method = "registerRemote", at = @At("RETURN"))
    private static void crescentFx$ensureRibbon(List trails, CallbackInfo ci) {
        if (CrescentRibbonTrail.installing) return; // skip while the ribbon is being installed
        CrescentRibbonTrail.ensureRegistered();
    }
}
