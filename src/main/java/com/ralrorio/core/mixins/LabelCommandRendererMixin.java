/*
 * Multiplies all three factors of every method_22905 call made inside method_74829 by
 * NametagsModule.labelScale().
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.NametagsModule;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_11689;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_11689.class_12050.class)
public abstract class LabelCommandRendererMixin {

    @WrapOperation(
        method = "method_74829(Lnet/minecraft/class_4587;Lnet/minecraft/class_243;ILnet/minecraft/class_2561;ZIDLnet/minecraft/class_12075;)V",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_22905(FFF)V")
    )
    private void divine$scaleLabel(class_4587 matrices, float x, float y, float z, Operation<Void> original) {
        NametagsModule module = NametagsModule.get();
        // Only a null module falls back to 1.0; an existing but disabled module still applies its
        // scale. For example, a scale of 1.5 turns (a, b, c) into (1.5a, 1.5b, 1.5c).
        float s = module != null ? module.labelScale() : 1.0F;
        original.call(matrices, x * s, y * s, z * s);
    }

}
