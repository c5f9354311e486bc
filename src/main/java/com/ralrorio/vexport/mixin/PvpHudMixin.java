/*
 * A single head injection on class_329's method_31977 reads two static RagdollTweaks-free settings
 * of PvpTweaks on every call and keeps no state, so a change to either setting applies to the
 * next draw.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.modules.PvpTweaks;

import net.minecraft.class_2960;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels HUD texture overlays that {@link PvpTweaks} is set to hide.
 */
@Mixin(class_329.class)
public abstract class PvpHudMixin {

    @Inject(method = "method_31977", at = @At("HEAD"), cancellable = true)
    private void crescentVex$noPumpkin(class_332 g, class_2960 texture, float alpha, CallbackInfo ci) {
        // The global flag is tested first, so shouldHideTexture is consulted only while hiding is
        // switched on. Cancelling at HEAD skips the whole method body, so the alpha argument is
        // also unused.
        if (PvpTweaks.hideTextures && PvpTweaks.shouldHideTexture(texture)) {
            ci.cancel();
        }
    }
}
