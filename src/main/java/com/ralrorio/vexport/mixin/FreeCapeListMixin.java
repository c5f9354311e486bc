/*
 * Overrides two static lookups on PremiumCapes for ids that CapeCatalog reports as primary. For
 * those ids, displayName returns a fixed label and base returns CapeCatalog.DEFAULT_TEXTURE. Any
 * other id runs the original methods normally.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.core.cosmetics.content.PremiumCapes;
import com.ralrorio.vexport.capes.CapeCatalog;

import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PremiumCapes.class, remap = false)
public abstract class FreeCapeListMixin {

    @Inject(method = "displayName", at = @At("HEAD"), cancellable = true)
    private static void crescentFree$name(final String id, final CallbackInfoReturnable<String> cir) {
        if (CapeCatalog.isPrimary(id)) {
            // Setting a return value in a cancellable head injection skips the original method
            // body.
            cir.setReturnValue("Crescent Client Cape");
        }
    }

    @Inject(method = "base", at = @At("HEAD"), cancellable = true)
    private static void crescentFree$tex(final String id, final CallbackInfoReturnable<class_2960> cir) {
        if (CapeCatalog.isPrimary(id)) {
            cir.setReturnValue(CapeCatalog.DEFAULT_TEXTURE);
        }
    }
}
