/*
 * Wraps the third method_65816 call in method_3228 so HeldItemAnimator can draw the arm instead. A
 * translation based on the swing value is applied first. If animateArm returns true, the vanilla
 * call is skipped and the translation stays in place. Otherwise the exact opposite translation is
 * applied and the vanilla call runs on an unchanged stack.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.render.HeldItemAnimator;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_1306;
import net.minecraft.class_4587;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lets HeldItemAnimator draw Crescent's swing style; when it declines, the translation is undone
 * and the vanilla call runs.
 */
@Mixin(class_759.class)
public abstract class HeldItemSwingMixin {

    @Unique private static final float CRESCENT$HAND_X = 0.56F;
    @Unique private static final float CRESCENT$HAND_Z = 0.72F;

    @WrapOperation(method = "method_3228",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_759;method_65816(FLnet/minecraft/class_4587;ILnet/minecraft/class_1306;)V",
                    ordinal = 2))
    private void crescent$swingStyle(class_759 renderer, float tickDelta, class_4587 matrices, int light,
            class_1306 hand, Operation<Void> original,
            @Local(ordinal = 3, argsOnly = true) float swing) {
        // field_6183 maps to +1 and any other arm to -1, mirroring the X offset between sides.
        int swingSide = hand == class_1306.field_6183 ? 1 : -1;
        // With swing 0.5 this gives -0.52 - 0.3 = -0.82, so the next line moves up by 0.82.
        float y = -0.52F + swing * -0.6F;
        matrices.method_46416(-swingSide * CRESCENT$HAND_X, -y, CRESCENT$HAND_Z);
        if (HeldItemAnimator.animateArm(matrices, light, hand, tickDelta, true)) return;
        // Exact negation of the earlier move, so vanilla receives the matrix as it was before this
        // method.
        matrices.method_46416(swingSide * CRESCENT$HAND_X, y, -CRESCENT$HAND_Z);
        original.call(renderer, tickDelta, matrices, light, hand);
    }
}
