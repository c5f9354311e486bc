/*
 * Makes method_22134 of class_973 return 0 without running, whenever a PlayerFilterModule instance
 * exists and its isIgnoreFriends setting is on.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.PlayerFilterModule;

import net.minecraft.class_10055;
import net.minecraft.class_973;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_973.class)
public abstract class StuckArrowsFeatureRendererMixin {
    @Inject(method = "method_22134", at = @At("HEAD"), cancellable = true)
    private void divine$hideArrows(class_10055 state, CallbackInfoReturnable<Integer> cir) {
        // When getInstance returns null, the method runs unchanged.
        var module = PlayerFilterModule.getInstance();
        if (module != null && module.isIgnoreFriends()) {
            cir.setReturnValue(0);
        }
    }
}
