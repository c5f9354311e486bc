/*
 * Memoizes the result of method_19334 between camera updates when PerformanceFlags.cacheSubmersion
 * is on. The cache is cleared at the head of method_19321 and method_19337, filled when
 * method_19334 returns, and served at its head on later calls until the next clear.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.PerformanceFlags;

import net.minecraft.class_4184;
import net.minecraft.class_5636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_4184.class)
public abstract class CameraSubmersionMixin {
    // Submersion type cached until the camera is updated again
    @Unique private class_5636 crescent$submersion;

    @Inject(method = "method_19321", at = @At("HEAD"))
    private void crescent$newFrame(CallbackInfo ci) {
        // Clearing here makes the first query after each update compute a fresh value.
        this.crescent$submersion = null;
    }

    @Inject(method = "method_19337", at = @At("HEAD"))
    private void crescent$forget(CallbackInfo ci) {
        this.crescent$submersion = null;
    }

    @Inject(method = "method_19334", at = @At("HEAD"), cancellable = true)
    private void crescent$reuse(CallbackInfoReturnable<class_5636> cir) {
        // Null means nothing cached yet; a null result is never served from the cache, so it is
        // recomputed on every call.
        if (PerformanceFlags.cacheSubmersion && this.crescent$submersion != null)
            cir.setReturnValue(this.crescent$submersion);
    }

    @Inject(method = "method_19334", at = @At("RETURN"))
    private void crescent$remember(CallbackInfoReturnable<class_5636> cir) {
        // A call answered from the cache is cancelled before this hook, so only computed results
        // are stored.
        if (PerformanceFlags.cacheSubmersion) this.crescent$submersion = cir.getReturnValue();
    }
}
