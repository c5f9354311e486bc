/*
 * Lets ShulkerTooltipsModule override the tooltip data of any item, because method_32346 is
 * intercepted at its head on class_1792 itself.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.ShulkerTooltipsModule;

import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_5632;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Supplies a custom tooltip component as the item's tooltip data when the
 * module provides one.
 */
@Mixin(class_1792.class)
public abstract class ShulkerTooltipDataMixin {

    @Inject(method = "method_32346(Lnet/minecraft/class_1799;)Ljava/util/Optional;", at = @At("HEAD"), cancellable = true)
    private void crescent$shulkerGrid(class_1799 stack, CallbackInfoReturnable<Optional<class_5632>> cir) {
        class_5632 tooltipComponent = ShulkerTooltipsModule.createTooltipComponent(stack);
        // A null result from the module lets the original method run unchanged; anything else is
        // wrapped and returned without calling it.
        if (tooltipComponent != null)
            cir.setReturnValue(Optional.of(tooltipComponent));
    }   
}
