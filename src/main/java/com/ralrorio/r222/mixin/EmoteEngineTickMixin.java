/*
 * Makes EmoteGroundFix.autoPlay run after every return of EmoteEngine.tick, so the trigger file is
 * polled once per engine tick.
 */
package com.ralrorio.r222.mixin;

import com.ralrorio.core.cosmetics.renderer.EmoteEngine;
import com.ralrorio.r222.EmoteGroundFix;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs the trigger-file auto-play check at the end of every {@code EmoteEngine.tick}.
 */
@Mixin(value = EmoteEngine.class, remap = false)
public abstract class EmoteEngineTickMixin {
    @Inject(method = "tick()V", at = @At("RETURN"))
    private static void crescent222$autoTwerk(CallbackInfo ci) {
        EmoteGroundFix.autoPlay();
    }
}
