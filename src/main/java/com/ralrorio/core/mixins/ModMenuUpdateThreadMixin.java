/*
 * Replaces the thread that ModMenu's update-checker factory builds: a named daemon thread is
 * created at the head of newThread and returned, so the original body is skipped.
 */
package com.ralrorio.core.mixins;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// ModMenu's update checker gets a plain daemon platform thread
@Pseudo
@Mixin(targets = "com/terraformersmc/modmenu/util/UpdateCheckerThreadFactory", remap = false)
public abstract class ModMenuUpdateThreadMixin {
    @Inject(method = "newThread", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void crescent$platformThread(Runnable runnable, CallbackInfoReturnable<Thread> cir) {
        Thread thread = new Thread(runnable, "ModMenu/Update Checker");
        thread.setDaemon(true);
        cir.setReturnValue(thread);
    }
}
