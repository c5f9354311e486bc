/*
 * Hooks the client entry point. Bootstrap.init runs once client initialisation returns, and
 * Bootstrap.throttledRefresh runs at the start of every end-of-tick callback, leaving any rate
 * limiting to that method.
 */
package com.ralrorio.r220.mixin;

import com.ralrorio.core.Crescent;
import com.ralrorio.bootstrap.Bootstrap;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Crescent.class, remap = false)
public abstract class CrescentInitMixin {

    @Inject(method = "onInitializeClient", at = @At("RETURN"))
    private void crescent220$boot(CallbackInfo ci) {
        Bootstrap.init();
    }

    @Inject(method = "onEndTick", at = @At("HEAD"))
    private void crescent220$refresh(class_310 client, CallbackInfo ci) {
        Bootstrap.throttledRefresh();
    }
}
