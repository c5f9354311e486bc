/*
 * Decides locking and equipping for protected cape ids from staff roles. isCapeLocked answers from
 * the target player's roles and ignores the declared flag, and setOwnCape is cancelled when this
 * client lacks the cape's role. Unprotected ids fall through to Cosmetics unchanged.
 */
package com.ralrorio.r220.mixin;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.bootstrap.StaffRoles2;

import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Cosmetics.class, remap = false)
public abstract class StaffCapeLockMixin {

    @Inject(method = "isCapeLocked", at = @At("HEAD"), cancellable = true)
    private static void crescent$staffCapeLocked(UUID targetUuid, String id, boolean declared, CallbackInfoReturnable<Boolean> cir) {
        if (!StaffRoles2.isProtectedName(id)) return;
        cir.setReturnValue(StaffRoles2.isUnownedRoleFor(targetUuid, "cape", id));
    }

    @Inject(method = "setOwnCape", at = @At("HEAD"), cancellable = true)
    private static void crescent$staffCapeEquip(String id, CallbackInfo ci) {
        // Null or blank ids skip the check, so clearing the cape is never blocked here.
        if (id == null || id.isBlank()) return;
        if (StaffRoles2.isProtectedName(id) && StaffRoles2.isUnownedRole("cape", id)) ci.cancel();
    }
}
