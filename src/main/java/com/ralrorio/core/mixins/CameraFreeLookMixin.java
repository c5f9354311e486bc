/*
 * Replaces the yaw and pitch that camera setup in method_19321 reads from the followed entity with
 * CameraController's values when that entity is the local player, so the camera can turn apart
 * from the player's body. Every other entity keeps its interpolated angles through the original
 * call.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.input.CameraController;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1297;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_4184.class)
public abstract class CameraFreeLookMixin {
    @WrapOperation(method = "method_19321(Lnet/minecraft/class_1937;Lnet/minecraft/class_1297;ZZF)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_5705(F)F"))
    private float crescent$yaw(class_1297 entity, float tickDelta, Operation<Float> original) {
        // original.call keeps any other wrappers of this call in the chain.
        return CameraController.isLocalPlayer(entity) ? CameraController.getYaw() : original.call(entity, tickDelta);
    }

    @WrapOperation(method = "method_19321(Lnet/minecraft/class_1937;Lnet/minecraft/class_1297;ZZF)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_5695(F)F"))
    private float crescent$pitch(class_1297 entity, float tickDelta, Operation<Float> original) {
        return CameraController.isLocalPlayer(entity) ? CameraController.getPitch() : original.call(entity, tickDelta);
    }
}
