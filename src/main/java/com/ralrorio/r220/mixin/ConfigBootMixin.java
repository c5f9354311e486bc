/*
 * Runs Bootstrap.init after ConfigManager.load returns, so bootstrap work sees the loaded
 * configuration; CrescentInitMixin calls the same init from client initialisation.
 */
package com.ralrorio.r220.mixin;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.bootstrap.Bootstrap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ConfigManager.class, remap = false)
public abstract class ConfigBootMixin {

    @Inject(method = "load", at = @At("RETURN"))
    private static void crescent220$boot(CallbackInfo ci) {
        Bootstrap.init();
    }
}
