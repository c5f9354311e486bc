/*
 * Takes over class_1844.method_65361 at its head while OldVisualsModule's potion-color switch is on;
 * otherwise vanilla computes the color.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.OldVisualsModule;
import com.ralrorio.core.potion.PotionColors;

import net.minecraft.class_1844;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/// Uses a color blended from the effects for potion contents that have no
/// explicit custom color.
@Mixin(class_1844.class)
public abstract class PotionColorMixin
{
    @Inject(method = "method_65361(I)I", at = @At("HEAD"), cancellable = true)
    private void crescent$oldPotionColor(int defaultColor, CallbackInfoReturnable<Integer> cir)
    {
        if (!OldVisualsModule.isPotionColorEnabled()) return;

        class_1844 contents = (class_1844) (Object) this;
        // When comp_2379 is present, the hook returns without a value and the original body runs.
        if (contents.comp_2379().isPresent()) return;

        // An empty result from blendColor falls back to the defaultColor argument, so once this
        // line runs, the original body is always skipped.
        cir.setReturnValue(PotionColors.blendColor(contents.method_57397()).orElse(defaultColor));
    }
}
