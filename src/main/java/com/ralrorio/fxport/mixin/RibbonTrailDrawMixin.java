package com.ralrorio.fxport.mixin;

import com.ralrorio.core.cosmetics.content.Trails;
import com.ralrorio.fxport.CrescentRibbonTrail;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes {@code byId} return null for the crescent ribbon id, hiding the ribbon
 * from the built-in trail renderer.
 */
@Mixin(value = Trails.class, remap = false)
public abstract class RibbonTrailDrawMixin {

    @Inject(method = "byId", at = @At("RETURN"), cancellable = true)
    private static void crescentFx$hideRibbonFromBuiltinRenderer(String canonicalId,
                                                                 CallbackInfoReturnable<Object> cir) {
        if (CrescentRibbonTrail.isRibbonId(canonicalId)) cir.setReturnValue(null);
    }
}
