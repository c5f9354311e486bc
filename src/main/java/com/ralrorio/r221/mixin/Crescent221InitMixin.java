/*
 * Starts the booster feature by calling BoosterBootstrap when Crescent.onInitializeClient returns.
 */
package com.ralrorio.r221.mixin;

import com.ralrorio.core.Crescent;
import com.ralrorio.boosters.BoosterBootstrap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Crescent.class, remap = false)
public abstract class Crescent221InitMixin {

    // End of Crescent.onInitializeClient.
    @Inject(method = "onInitializeClient", at = @At("RETURN"))
    private void crescent221$boot(CallbackInfo ci) {
        // Runs after the whole of onInitializeClient, so everything set up there is already in
        // place when the booster code starts.
        BoosterBootstrap.initOnce();
    }
}
