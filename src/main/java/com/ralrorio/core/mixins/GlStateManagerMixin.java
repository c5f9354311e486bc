/*
 * Lets FramebufferTracker take over GlStateManager framebuffer binds. A bind it accepts is
 * cancelled before _glBindFramebuffer's body runs. While it reports an FBO as bound,
 * getFrameBuffer answers 0. Six calls that clear, draw, read, blit or attach textures first call
 * unbindFramebuffer. Any other GlStateManager entry point that touches framebuffer contents would
 * need the same HEAD call, so that it never runs against a bind that was cancelled.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.FramebufferTracker;
import com.mojang.blaze3d.opengl.GlStateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(GlStateManager.class)
public abstract class GlStateManagerMixin {

    @Inject(method = "_glBindFramebuffer(II)V", at = @At("HEAD"), cancellable = true)
    private static void crescent$bindFramebuffer(int target, int framebuffer, CallbackInfo ci) {
        // A true result skips the real GL bind entirely, while false lets the original run as
        // usual.
        if (FramebufferTracker.bindFramebuffer(target, framebuffer)) {
            ci.cancel();
        }
    }

    @Inject(method = "getFrameBuffer(I)I", at = @At("HEAD"), cancellable = true)
    private static void crescent$logicalFramebuffer(int target, CallbackInfoReturnable<Integer> cir) {
        // The target argument is not checked: every target gets 0 while isFboBound is true.
        if (FramebufferTracker.isFboBound()) {
            cir.setReturnValue(0);
        }
    }

    /**
     * This hook and the five below share one rule: unbindFramebuffer runs at HEAD, before the
     * original GL call, and none of them cancel.
     */
    @Inject(method = "_clear(I)V", at = @At("HEAD"))
    private static void crescent$flushBeforeClear(CallbackInfo ci) {
        FramebufferTracker.unbindFramebuffer();
    }

    @Inject(method = "_drawElements(IIIJ)V", at = @At("HEAD"))
    private static void crescent$flushBeforeDrawElements(CallbackInfo ci) {
        FramebufferTracker.unbindFramebuffer();
    }

    @Inject(method = "_drawArrays(III)V", at = @At("HEAD"))
    private static void crescent$flushBeforeDrawArrays(CallbackInfo ci) {
        FramebufferTracker.unbindFramebuffer();
    }

    @Inject(method = "_readPixels(IIIIIIJ)V", at = @At("HEAD"))
    private static void crescent$flushBeforeReadPixels(CallbackInfo ci) {
        FramebufferTracker.unbindFramebuffer();
    }

    @Inject(method = "_glBlitFrameBuffer(IIIIIIIIII)V", at = @At("HEAD"))
    private static void crescent$flushBeforeBlit(CallbackInfo ci) {
        FramebufferTracker.unbindFramebuffer();
    }

    @Inject(method = "_glFramebufferTexture2D(IIIII)V", at = @At("HEAD"))
    private static void crescent$flushBeforeAttach(CallbackInfo ci) {
        FramebufferTracker.unbindFramebuffer();
    }
}
