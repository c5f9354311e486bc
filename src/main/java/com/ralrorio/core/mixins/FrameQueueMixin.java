/*
 * Calls FenceQueue.waitForFences at the start of every class_310.method_1523 call, before any of
 * the original body runs. The boolean argument is not used.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.FenceQueue;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class FrameQueueMixin {

    @Inject(method = "method_1523(Z)V", at = @At("HEAD"))
    private void crescent$waitForGpu(boolean tick, CallbackInfo ci) {
        FenceQueue.waitForFences();
    }
}
