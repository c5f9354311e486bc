/*
 * Asks TintHelper for the colour before the body of method_23752 on class_853 runs, passing this
 * instance, the position and the class_6539 argument.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.render2.TintHelper;

import net.minecraft.class_2338;
import net.minecraft.class_6539;
import net.minecraft.class_853;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_853.class)
public abstract class AmbienceChunkRegionColorMixin {

    @Inject(method = "method_23752", at = @At("HEAD"), cancellable = true)
    private void crescent$overrideRegionColor(class_2338 pos, class_6539 biomeAccess, CallbackInfoReturnable<Integer> returnable) {
        int color = TintHelper.getBlockColor((class_853) (Object) this, pos, biomeAccess);
        // A result of -1 means TintHelper has no colour to give, so the callback is left alone and
        // the original body computes the value; any other result becomes the return value and ends
        // the method early.
        if (color != -1) {
            returnable.setReturnValue(color);
        }
    }
}
