/*
 * Makes Cosmetics ownership and lock checks for booster entries follow the booster status held by
 * BoosterAccess. After the original setOwned finishes, the owned set is fed into BoosterAccess.
 * The later locked, owns and equip checks read that status through isLocalBooster. Each check
 * injects at the head and returns early only for booster entries, so non-booster cosmetics keep
 * the original logic.
 */
package com.ralrorio.r221.mixin;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.boosters.BoosterAccess;
import com.ralrorio.boosters.BoosterTags;

import java.util.Set;
import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Cosmetics.class, remap = false)
public abstract class BoosterLockMixin {

    @Inject(method = "setOwned", at = @At("TAIL"))
    private static void crescent221$cacheOwned(Set<String> owned, CallbackInfo ci) {
        // Runs at TAIL, so the original setOwned has already handled the set; the local booster
        // status is refreshed only when setOwned is called.
        BoosterAccess.updateLocalStatus(owned);
    }

    @Inject(method = "locked(Ljava/lang/String;Ljava/lang/String;)Z", at = @At("HEAD"), cancellable = true)
    private static void crescent221$lock(String section, String id, CallbackInfoReturnable<Boolean> cir) {
        // For a booster entry, locked and owns always give opposite answers: a local booster sees
        // it owned and unlocked, and anyone else sees it locked and not owned.
        if (BoosterTags.matchesBoosterEntry(section, id)) cir.setReturnValue(!BoosterAccess.isLocalBooster());
    }

    @Inject(method = "owns(Ljava/lang/String;Ljava/lang/String;)Z", at = @At("HEAD"), cancellable = true)
    private static void crescent221$owns(String section, String id, CallbackInfoReturnable<Boolean> cir) {
        if (BoosterTags.matchesBoosterEntry(section, id)) cir.setReturnValue(BoosterAccess.isLocalBooster());
    }

    // Booster capes are locked for players who are not boosters; other capes keep their normal behavior.
    @Inject(method = "isCapeLocked", at = @At("HEAD"), cancellable = true)
    private static void crescent221$capeLocked(UUID uuid, String capeId, boolean defaultLocked,
                                               CallbackInfoReturnable<Boolean> cir) {
        // Unlike locked and owns, this checks the given uuid rather than the local player, and
        // defaultLocked is ignored for booster capes.
        if (!BoosterTags.isBoosterName(capeId)) return;
        cir.setReturnValue(!BoosterAccess.isBooster(uuid));
    }

    // Blocks equipping the booster cape or booster trails when the local player is not a booster.
    @Inject(method = "setOwnCape", at = @At("HEAD"), cancellable = true)
    private static void crescent221$capeEquip(String capeName, CallbackInfo ci) {
        if (BoosterTags.isBoosterName(capeName) && !BoosterAccess.isLocalBooster()) ci.cancel();
    }

    @Inject(method = "setOwnTrail", at = @At("HEAD"), cancellable = true)
    private static void crescent221$trailEquip(String trail, CallbackInfo ci) {
        // Trails are matched with isBoosterPath, whereas capes use isBoosterName; cancelling skips
        // the whole original setOwnTrail call.
        if (BoosterTags.isBoosterPath(trail) && !BoosterAccess.isLocalBooster()) ci.cancel();
    }
}
