/*
 * Routes class_10860.createFence through FenceManager. At HEAD, a non-null fence from acquireFence
 * is returned in place of a new one. Because setReturnValue at HEAD ends the method, a reused
 * fence never reaches the RETURN hook. Newly created fences are passed to wrapFence, and the
 * result replaces the return value only when it is a different object.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.FenceManager;
import com.mojang.blaze3d.buffers.GpuFence;

import net.minecraft.class_10860;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_10860.class)
public abstract class GlCommandEncoderMixin {

    @Inject(method = "createFence", at = @At("HEAD"), cancellable = true)
    private void crescent$reuseFence(CallbackInfoReturnable<GpuFence> cir) {
        GpuFence fence = FenceManager.acquireFence();
        if (fence != null) cir.setReturnValue(fence);
    }

    @Inject(method = "createFence", at = @At("RETURN"), cancellable = true)
    private void crescent$adoptFence(CallbackInfoReturnable<GpuFence> cir) {
        GpuFence produced = cir.getReturnValue();
        GpuFence tracked = FenceManager.wrapFence(produced);
        if (tracked != produced) cir.setReturnValue(tracked);
    }
}
