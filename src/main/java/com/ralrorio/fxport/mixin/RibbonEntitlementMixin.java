package com.ralrorio.fxport.mixin;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.fxport.CrescentRibbonTrail;

import java.util.Locale;
import java.util.Set;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Entitlement for the crescent ribbon trail: caches whether the owned set passed
 * to {@code setOwned} contains the ribbon, and answers {@code owns/locked} for the
 * ribbon trail from that cache.
 */
@Mixin(value = Cosmetics.class, remap = false)
public abstract class RibbonEntitlementMixin {

    private static volatile boolean crescentFx$ribbonOwned = false;

    private static boolean crescentFx$isRibbon(String cat, String id) {
        return "trail".equals(cat) && CrescentRibbonTrail.isRibbonId(id);
    }

    /** Caches whether the owned set contains the ribbon trail. */
    @Inject(method = "setOwned", at = @At("TAIL"))
    private static void crescentFx$cacheRibbonOwned(Set<String> owned, CallbackInfo ci) {
        boolean found = false;
        if (owned != null) {
            for (String o : owned) {
                if (o == null) continue;
                String low = o.trim().toLowerCase(Locale.ROOT);
                if (low.equals("trail:crescent_ribbon") || low.equals("crescent_ribbon")) {
                    found = true;
                    break;
                }
            }
        }
        crescentFx$ribbonOwned = found;
    }

    @Inject(method = "owns(Ljava/lang/String;Ljava/lang/String;)Z", at = @At("HEAD"), cancellable = true)
    private static void crescentFx$ribbonOwns(String cat, String id, CallbackInfoReturnable<Boolean> cir) {
        if (crescentFx$isRibbon(cat, id)) cir.setReturnValue(crescentFx$ribbonOwned);
    }

    @Inject(method = "locked(Ljava/lang/String;Ljava/lang/String;)Z", at = @At("HEAD"), cancellable = true)
    private static void crescentFx$ribbonLocked(String cat, String id, CallbackInfoReturnable<Boolean> cir) {
        if (crescentFx$isRibbon(cat, id)) cir.setReturnValue(!crescentFx$ribbonOwned);
    }
}
