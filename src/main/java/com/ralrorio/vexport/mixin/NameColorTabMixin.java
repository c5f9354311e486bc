/*
 * Rewrites the result of method_1918 as it returns, passing it through NameColors.colorName with
 * the entry's profile name and id.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.namecolor.NameColors;

import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Tab list: the player's name inside the computed tab name gets their gradient look. */
@Mixin(class_355.class)
public abstract class NameColorTabMixin {

    @Inject(method = "method_1918", at = @At("RETURN"), cancellable = true)
    private void crescentVex$gradientName(final class_640 entry, final CallbackInfoReturnable<class_2561> cir) {
        // The text that method_1918 already computed is passed in, so the colouring starts from
        // the game's own tab name rather than the bare profile name.
        cir.setReturnValue(NameColors.colorName(cir.getReturnValue(), entry.method_2966().name(), entry.method_2966().id(), true));
    }
}
