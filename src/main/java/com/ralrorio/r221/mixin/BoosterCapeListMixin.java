/*
 * Intercepts PremiumCapes lookups at their head. Any cape id that BoosterTags treats as a booster
 * name gets a fixed display name and the texture id from BoosterCapeSetup, and the original
 * methods are skipped. Every other id falls through to PremiumCapes unchanged.
 */
package com.ralrorio.r221.mixin;

import com.ralrorio.core.cosmetics.content.PremiumCapes;
import com.ralrorio.boosters.BoosterCapeSetup;
import com.ralrorio.boosters.BoosterTags;

import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PremiumCapes.class, remap = false)
public abstract class BoosterCapeListMixin {

    @Inject(method = "displayName", at = @At("HEAD"), cancellable = true)
    private static void crescent221$boosterCapeName(String id, CallbackInfoReturnable<String> cir) {
        if (BoosterTags.isBoosterName(id)) cir.setReturnValue("Crescent Booster Cape");
    }

    @Inject(method = "base", at = @At("HEAD"), cancellable = true)
    private static void crescent221$boosterCapeTex(String id, CallbackInfoReturnable<class_2960> cir) {
        // boosterCapeId is read each time base is called, so the result is whatever that field
        // holds at that moment.
        if (BoosterTags.isBoosterName(id)) cir.setReturnValue(BoosterCapeSetup.boosterCapeId);
    }
}
