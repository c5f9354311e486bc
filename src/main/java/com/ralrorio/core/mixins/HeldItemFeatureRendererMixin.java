/*
 * Cancels method_17162 before it does anything when an EntityHighlight instance exists and reports
 * shouldIgnoreSelf. The limb render state must also be a class_10055. In every other case,
 * including when no EntityHighlight instance exists yet, the vanilla method runs normally.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.EntityHighlight;

import net.minecraft.class_10055;
import net.minecraft.class_10426;
import net.minecraft.class_11659;
import net.minecraft.class_4587;
import net.minecraft.class_989;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_989.class)
public abstract class HeldItemFeatureRendererMixin {

    @Inject(method = "method_17162(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;ILnet/minecraft/class_10426;FF)V", at = @At("HEAD"), cancellable = true)
    private void divine$optimalHideHeldItem(class_4587 matrices, class_11659 renderState, int light, class_10426 limbRenderState, float headYaw, float headPitch, CallbackInfo ci) {
        EntityHighlight hl = EntityHighlight.getInstance();
        // Casting to Object lets the instanceof compile regardless of how class_10426 and
        // class_10055 are declared to relate.
        if (hl != null && hl.shouldIgnoreSelf() && (Object) limbRenderState instanceof class_10055) {
            ci.cancel();
        }
    }
}
