/*
 * Lets class_5369 expose its class_3283 through PackScanner and ties it to AsyncTaskRunner. When
 * AsyncTaskRunner.enabled is set, the method_14445 call inside method_29981 is dropped.
 * method_29642 first blocks on AsyncTaskRunner.awaitPending, so queued work finishes before it
 * reads anything.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.duck.PackScanner;
import com.ralrorio.core.perf.AsyncTaskRunner;

import net.minecraft.class_3283;
import net.minecraft.class_5369;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_5369.class)
public abstract class ResourcePackOrganizerMixin implements PackScanner {
    @Shadow
    @Final
    private class_3283 field_25626;

    @Override
    public class_3283 crescent$manager() {
        return this.field_25626;
    }

    /**
     * Replaces only the method_14445 call on the class_3283. The rest of method_29981 runs as
     * before.
     */
    @Redirect(method = "method_29981", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3283;method_14445()V"))
    private void crescent$scanAlreadyMade(class_3283 self) {
        // When enabled, the scan has already been made; otherwise run it as usual.
        if (!AsyncTaskRunner.enabled) self.method_14445();
    }

    @Inject(method = "method_29642", at = @At("HEAD"))
    private void crescent$letTheScanLand(CallbackInfo ci) {
        // Waits at the head even when AsyncTaskRunner is disabled, in which case there may be
        // nothing pending.
        AsyncTaskRunner.awaitPending();
    }
}
