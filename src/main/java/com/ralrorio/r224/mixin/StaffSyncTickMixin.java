/*
 * Hooks the return of CosmeticsSync.authenticate to request a forced staff sync that skips the
 * interval wait; the loop's enabled, UUID and busy checks still apply.
 */
package com.ralrorio.r224.mixin;

import com.ralrorio.core.cosmetics.backend.CosmeticsSync;
import com.ralrorio.roles.StaffSyncLoop;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CosmeticsSync.class, remap = false)
public abstract class StaffSyncTickMixin
{
    /**
     * RETURN fires at each normal return point of authenticate.
     */
    @Inject(method = "authenticate", at = @At("RETURN"))
    private static void crescent224$refreshAfterAuth(CallbackInfo ci)
    {
        StaffSyncLoop.maybeRefresh(true);
    }
}
