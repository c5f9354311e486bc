package com.ralrorio.fxport.mixin;

import com.ralrorio.fxport.duck.HurtHolder;
import com.ralrorio.fxport.overlay.OverlayTintModule;

import net.minecraft.class_10042;
import net.minecraft.class_1309;
import net.minecraft.class_4608;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Captures the raw hurt progress each frame and turns it into the white-overlay tint. */
@Mixin(class_922.class)
public abstract class HitOverlayMixin {

    @Inject(method = "method_62355(Lnet/minecraft/class_1309;Lnet/minecraft/class_10042;F)V", at = @At("TAIL"))
    private void crescentFx$hurt(class_1309 entity, class_10042 renderState, float h, CallbackInfo ci) {
        float progress = 1.0F;
        if (OverlayTintModule.active && entity.field_6235 > 0 && entity.field_6254 > 0) {
            progress = Math.max(0.0F, Math.min(1.0F, (entity.field_6235 - h) / (float) entity.field_6254));
        }
        ((HurtHolder) renderState).crescentFx$setHurtProgress(progress);
    }

    @Inject(method = "method_23622(Lnet/minecraft/class_10042;F)I", at = @At("RETURN"), cancellable = true)
    private static void crescentFx$overlay(class_10042 renderState, float blend, CallbackInfoReturnable<Integer> cir) {
        if (!OverlayTintModule.active || !renderState.field_53460) return;
        // Scale the stored hurt progress to the overlay texture's 0..15 range.
        int u = Math.round(((HurtHolder) renderState).crescentFx$hurtProgress() * 15.0F);
        cir.setReturnValue(class_4608.method_23625(u, class_4608.method_23212(true)));
    }
}
