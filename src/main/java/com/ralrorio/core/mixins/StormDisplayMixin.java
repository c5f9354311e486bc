/*
 * Cancels method_5640 on class_8113 with a false result whenever StormDisplayFilter.shouldHide
 * returns true for the entity; otherwise the method runs as normal.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.render.StormDisplayFilter;

import net.minecraft.class_8113;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stops rendering the display entities that {@link StormDisplayFilter} hides.
 */
@Mixin(class_8113.class)
public abstract class StormDisplayMixin {
    @Inject(method = "method_5640(D)Z", at = @At("HEAD"), cancellable = true)
    private void crescent$hideStorm(double t, CallbackInfoReturnable<Boolean> cir) {
        // The double argument is not consulted; the decision depends only on the entity.
        if (StormDisplayFilter.shouldHide((class_8113) (Object) this))
            cir.setReturnValue(false);
    }
}
