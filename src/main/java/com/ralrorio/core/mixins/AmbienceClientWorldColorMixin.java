/*
 * Does the same as the class_853 hook but on class_638: at the head of method_23752,
 * TintHelper.getBlockColor is consulted with the position and class_6539.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.render2.TintHelper;

import net.minecraft.class_2338;
import net.minecraft.class_638;
import net.minecraft.class_6539;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_638.class)
public abstract class AmbienceClientWorldColorMixin {

    @Inject(method = "method_23752", at = @At("HEAD"), cancellable = true)
    private void crescent$overrideWorldColor(class_2338 pos, class_6539 biomeAccess, CallbackInfoReturnable<Integer> returnable) {
        int color = TintHelper.getBlockColor((class_638) (Object) this, pos, biomeAccess);
        // Any value other than -1 is returned in place of the vanilla lookup; -1 falls through to
        // the normal computation.
        if (color != -1) {
            returnable.setReturnValue(color);
        }
    }
}
