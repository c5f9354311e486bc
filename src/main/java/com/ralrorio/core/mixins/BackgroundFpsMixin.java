/*
 * Caps the integer returned by method_61937 at 30 when PerformanceFlags enables the background
 * limit and method_1569 on the client returns false.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.PerformanceFlags;

import net.minecraft.class_310;
import net.minecraft.class_9919;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_9919.class)
public class BackgroundFpsMixin {

    @Inject(method = "method_61937", at = @At("RETURN"), cancellable = true)
    private void crescent$capUnfocused(CallbackInfoReturnable<Integer> cir) {
        if (!PerformanceFlags.isBackgroundFpsEnabled()) {
            return;
        }

        // When method_1569 returns true, the original value is left untouched.
        if (class_310.method_1551().method_1569()) {
            return;
        }

        // Values at or below 30 pass through, so a lower setting such as 20 is kept rather than
        // raised.
        if (cir.getReturnValueI() > 30) {
            cir.setReturnValue(30);
        }
    }
}
