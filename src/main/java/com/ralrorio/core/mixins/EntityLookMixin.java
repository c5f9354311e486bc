/*
 * Intercepts the entity look-change method for the local player only. CameraController.applyLook
 * receives the deltas, and the vanilla rotation update is skipped, so these deltas never rotate
 * that entity. Every other entity rotates as usual.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.input.CameraController;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public abstract class EntityLookMixin {

    @Inject(method = "method_5872(DD)V", at = @At("HEAD"), cancellable = true)
    private void crescent$freeLook(double changeX, double changeY, CallbackInfo ci) {
        if (CameraController.isLocalPlayer(this)) {
            CameraController.applyLook(changeX, changeY);
            ci.cancel();
        }
    }
}
