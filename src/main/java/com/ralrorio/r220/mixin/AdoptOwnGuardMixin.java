/*
 * Keeps the client's own kill, hit and mace effects, trail, wings and cape from being replaced.
 * Each of the six Cosmetics setters gets a HEAD hook that passes the incoming id and the currently
 * equipped id to NameGuard.shouldKeep. When that returns true, the whole setter is cancelled and
 * the old value stays.
 */
package com.ralrorio.r220.mixin;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.bootstrap.NameGuard;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Cosmetics.class, remap = false)
public abstract class AdoptOwnGuardMixin {

    /**
     * Cancelling at HEAD skips the setter body entirely, so no partial update happens. The current
     * value is read before the setter could change it.
     */
    @Inject(method = "setOwnKillEffect", at = @At("HEAD"), cancellable = true)
    private static void crescent$keepKill(String id, CallbackInfo ci) {
        if (NameGuard.shouldKeep(id, Cosmetics.getOwnKillEffect())) ci.cancel();
    }

    @Inject(method = "setOwnHitEffect", at = @At("HEAD"), cancellable = true)
    private static void crescent$keepHit(String id, CallbackInfo ci) {
        if (NameGuard.shouldKeep(id, Cosmetics.getOwnHitEffect())) ci.cancel();
    }

    @Inject(method = "setOwnMaceEffect", at = @At("HEAD"), cancellable = true)
    private static void crescent$keepMace(String id, CallbackInfo ci) {
        if (NameGuard.shouldKeep(id, Cosmetics.getOwnMaceEffect())) ci.cancel();
    }

    @Inject(method = "setOwnTrail", at = @At("HEAD"), cancellable = true)
    private static void crescent$keepTrail(String id, CallbackInfo ci) {
        if (NameGuard.shouldKeep(id, Cosmetics.getOwnTrail())) ci.cancel();
    }

    @Inject(method = "setOwnWings", at = @At("HEAD"), cancellable = true)
    private static void crescent$keepWings(String id, CallbackInfo ci) {
        if (NameGuard.shouldKeep(id, Cosmetics.getOwnWings())) ci.cancel();
    }

    @Inject(method = "setOwnCape", at = @At("HEAD"), cancellable = true)
    private static void crescent$keepCape(String id, CallbackInfo ci) {
        if (NameGuard.shouldKeep(id, Cosmetics.getOwnCape())) ci.cancel();
    }
}
