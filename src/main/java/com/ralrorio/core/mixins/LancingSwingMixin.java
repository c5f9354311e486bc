/*
 * Lets HeldItemAnimator take over the arm transform in class_12152.method_75391. The original runs
 * only when animateArm returns false.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.render.HeldItemAnimator;

import net.minecraft.class_12152;
import net.minecraft.class_1306;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_12152.class)
public abstract class LancingSwingMixin {
    @Inject(method = "method_75391(FLnet/minecraft/class_4587;ILnet/minecraft/class_1306;)V", at = @At("HEAD"), cancellable = true)
    private static void crescent$swingStyle(float swingProgress, class_4587 matrices, int tickDelta, class_1306 arm, CallbackInfo ci) {
        if (HeldItemAnimator.animateArm(matrices, tickDelta, arm, swingProgress)) {
            ci.cancel();
        }
    }
}
