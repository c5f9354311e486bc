/*
 * Replaces the yaw and pitch that method_19321 on class_4184 reads from an entity with the values
 * held by CameraController, but only for the entity CameraController reports as the local player.
 * Every other entity goes through the wrapped call unchanged. EntityTurnMixin sends the local
 * player's look input into CameraController, and these wrappers are what make the camera follow
 * it.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.core.input.CameraController;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1297;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_4184.class)
public abstract class CameraFreelookMixin {

    @WrapOperation(method = "method_19321", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_5705(F)F"))
    private float crescentVex$yaw(final class_1297 entity, final float pt, final Operation<Float> original) {
        if (CameraController.isLocalPlayer(entity)) {
            // The partial tick pt is not passed to CameraController here, so the camera gets
            // whatever yaw the controller currently holds.
            return CameraController.getYaw();
        }
        // Other entities keep the original call with the same pt.
        return original.call(entity, pt);
    }

    @WrapOperation(method = "method_19321", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_5695(F)F"))
    private float crescentVex$pitch(final class_1297 entity, final float pt, final Operation<Float> original) {
        if (CameraController.isLocalPlayer(entity)) {
            return CameraController.getPitch();
        }
        return original.call(entity, pt);
    }
}
