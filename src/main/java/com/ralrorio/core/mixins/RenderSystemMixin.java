/*
 * Brackets each RenderSystem.flipFrame call. Before it runs, the tracked framebuffer is unbound
 * and the Im frame is issued. Right after glfwSwapBuffers a fence batch opens. At return the batch
 * closes, the frame is recorded, a fence is queued and Round starts a new frame. limitDisplayFPS
 * is handed to FrameLimiter when frame pacing is enabled.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.gui.Round;
import com.ralrorio.core.gui.imgui.Im;
import com.ralrorio.core.perf.FenceManager;
import com.ralrorio.core.perf.FenceQueue;
import com.ralrorio.core.perf.FrameLimiter;
import com.ralrorio.core.perf.FrameStats;
import com.ralrorio.core.perf.FramebufferTracker;
import com.ralrorio.core.perf.PerformanceFlags;
import com.mojang.blaze3d.systems.RenderSystem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RenderSystem.class)
public abstract class RenderSystemMixin {
    private static final String FLIP = "flipFrame(Lnet/minecraft/client/util/Window;Lnet/minecraft/client/util/tracy/TracyFrameCapturer;)V";

    @Inject(method = "flipFrame(Lnet/minecraft/class_1041;Lnet/minecraft/class_10219;)V", at = @At("HEAD"))
    private static void crescent$flushBeforeSwap(CallbackInfo ci) {
        FramebufferTracker.unbindFramebuffer();
        // Runs before anything in flipFrame, so the Im frame is issued before the buffer swap.
        Im.frame();
    }

    /**
     * With require = 0 this injection may match nothing. FenceManager.begin is then never called,
     * while the RETURN hook still calls FenceManager.end.
     */
    @Inject(method = "flipFrame(Lnet/minecraft/class_1041;Lnet/minecraft/class_10219;)V",
        at = @At(value = "INVOKE", target = "Lorg/lwjgl/glfw/GLFW;glfwSwapBuffers(J)V", shift = At.Shift.AFTER),
        require = 0)
    private static void crescent$openFenceBatch(CallbackInfo ci) {
        FenceManager.begin();
    }

    @Inject(method = "flipFrame(Lnet/minecraft/class_1041;Lnet/minecraft/class_10219;)V", at = @At("RETURN"))
    private static void crescent$closeFenceBatch(CallbackInfo ci) {
        // The batch is closed first, then the frame is counted, then the next fence is inserted,
        // all after the swap has happened.
        FenceManager.end();
        FrameStats.recordFrame();
        FenceQueue.insertFence();

        Round.newFrame();
    }

    @Inject(method = "limitDisplayFPS(I)V", at = @At("HEAD"), cancellable = true)
    private static void crescent$pace(int bg,
                                      CallbackInfo ci) {
        // With pacing off, the handler returns without cancelling and the original limitDisplayFPS
        // runs. With pacing on, FrameLimiter.limit gets the same argument and the original is
        // skipped.
        if (!PerformanceFlags.isFramePacingEnabled()) return;
        FrameLimiter.limit(bg);
        ci.cancel();
    }
}
