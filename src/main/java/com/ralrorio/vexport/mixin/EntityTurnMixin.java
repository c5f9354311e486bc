/*
 * Cancels method_5872 at its head for the entity CameraController treats as the local player and
 * sends its dx/dy look deltas to CameraController.applyLook instead, so that entity is not turned;
 * other entities run the original.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.core.input.CameraController;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public abstract class EntityTurnMixin {

    @Inject(method = "method_5872", at = @At("HEAD"), cancellable = true)
    private void crescentVex$freelook(final double dx, final double dy, final CallbackInfo ci) {
        if (CameraController.isLocalPlayer(this)) {
            CameraController.applyLook(dx, dy);
            ci.cancel();
        }
    }
}
