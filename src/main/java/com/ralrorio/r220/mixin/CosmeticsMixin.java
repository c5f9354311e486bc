/*
 * Adds staff-role gating to Cosmetics. Lock and ownership answers come from StaffRoles2 for
 * role-gated items, and equipping or showing a gated emote the player lacks is blocked. The staff
 * UUID check honours overrides and an extra id list, and remote role changes are copied into
 * StaffRoles. Ungated items reach the original methods unchanged.
 */
package com.ralrorio.r220.mixin;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.bootstrap.StaffRoles;
import com.ralrorio.bootstrap.StaffRoles2;
import com.ralrorio.roles.Entitlement;

import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Cosmetics.class, remap = false)
public abstract class CosmeticsMixin {

    @Inject(method = "locked(Ljava/lang/String;Ljava/lang/String;)Z", at = @At("HEAD"), cancellable = true)
    private static void crescent220$staffLock(String kind, String value, CallbackInfoReturnable<Boolean> cir) {
        // Ungated items match neither branch and keep the original result.
        if (StaffRoles2.isUnownedRole(kind, value)) {
            cir.setReturnValue(true);
        } else if (StaffRoles2.isOwnedRole(kind, value)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "owns(Ljava/lang/String;Ljava/lang/String;)Z", at = @At("HEAD"), cancellable = true)
    private static void crescent220$staffOwns(String kind, String id, CallbackInfoReturnable<Boolean> cir) {
        if (StaffRoles2.isOwnedRole(kind, id)) cir.setReturnValue(true);
        // Both checks share one classification and cannot both hold, so at most one of them sets
        // the value.
        if (StaffRoles2.isUnownedRole(kind, id)) cir.setReturnValue(false);
    }

    @Inject(method = "isStaff(Ljava/util/UUID;)Z", at = @At("RETURN"), cancellable = true)
    private static void crescent220$staffUuid(UUID uuid, CallbackInfoReturnable<Boolean> cir) {
        // An override decides outright, even turning an original true into false; otherwise an
        // original true stands and the staff id list can only add a true.
        if (uuid != null && StaffRoles.hasRoleOverride(uuid)) {
            cir.setReturnValue(StaffRoles.hasRole(uuid, Entitlement.STAFF));
            return;
        }
        if (Boolean.TRUE.equals(cir.getReturnValue())) return;
        if (uuid != null && StaffRoles.getStaffIds().contains(uuid)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "setOwnEmote(Ljava/lang/String;)V", at = @At("HEAD"), cancellable = true)
    private static void crescent224$guardOwnEmote(String emoteId, CallbackInfo ci) {
        if (emoteId != null && !emoteId.isBlank()
                && StaffRoles2.isUnownedRole("emote", emoteId)) {
            ci.cancel();
        }
    }

    @Inject(method = "emoteFor(Ljava/util/UUID;)Ljava/lang/String;", at = @At("RETURN"), cancellable = true)
    private static void crescent224$guardRemoteEmote(java.util.UUID uuid,
            CallbackInfoReturnable<String> cir) {
        String emoteId = cir.getReturnValue();
        if (emoteId != null && !emoteId.isBlank()
                && StaffRoles2.isUnownedRoleFor(uuid, "emote", emoteId)) {
            // An empty id replaces the emote of a player who lacks its role, so that emote is not
            // shown.
            cir.setReturnValue("");
        }
    }

    @Inject(method = "setRemoteRole(Ljava/util/UUID;Ljava/lang/String;)V", at = @At("HEAD"))
    private static void crescent224$trackRemoteRole(UUID uuid, String role, CallbackInfo ci) {
        // Runs at HEAD without cancelling, so StaffRoles records the role alongside the original
        // update.
        StaffRoles.putRole(uuid, role);
    }
}
