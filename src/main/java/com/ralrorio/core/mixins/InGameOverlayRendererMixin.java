/*
 * Cancels class_4603.method_23070 at its start whenever the PlayerFilterModule instance exists and
 * isIgnoreBots returns true. Otherwise the method runs unchanged.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.PlayerFilterModule;

import net.minecraft.class_1058;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4603.class)
public abstract class InGameOverlayRendererMixin {
    @Inject(method = "method_23070", at = @At("HEAD"), cancellable = true)
    private static void divine$hideFire(class_4587 matrices, class_4597 vertexConsumers, class_1058 sprite, CallbackInfo ci) {
        PlayerFilterModule filter = PlayerFilterModule.getInstance();
        if (filter != null && filter.isIgnoreBots()) ci.cancel();
    }
}
