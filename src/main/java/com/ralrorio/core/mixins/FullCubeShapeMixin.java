/*
 * Answers the static class_2248.method_9614 directly for two shapes while
 * PerformanceFlags.modCompatR is set. The shape from class_259.method_1077 gives true, and the one
 * from method_1073 gives false.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.PerformanceFlags;

import net.minecraft.class_2248;
import net.minecraft.class_259;
import net.minecraft.class_265;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2248.class)
public abstract class FullCubeShapeMixin {

    @Inject(method = "method_9614", at = @At("HEAD"), cancellable = true)
    private static void crescent$knownShapes(class_265 shape, CallbackInfoReturnable<Boolean> cir) {
        if (!PerformanceFlags.modCompatR) return;
        // Matching is by reference, so an equal but separate shape still falls through to the
        // original code.
        if (shape == class_259.method_1077()) cir.setReturnValue(true);
        else if (shape == class_259.method_1073()) cir.setReturnValue(false);
    }
}
