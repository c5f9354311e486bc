/*
 * Keeps the booster trail among the trails that Trails.registerRemote registers. Before the call
 * it adds the trail to the incoming list, and after the call it calls
 * BoosterTrailSetup.registerBoosterTrail. Both hooks do nothing while
 * BoosterTrailSetup.registering is set.
 */
package com.ralrorio.r221.mixin;

import com.ralrorio.core.cosmetics.content.Trails;
import com.ralrorio.boosters.BoosterTrailSetup;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Trails.class, remap = false)
public abstract class BoosterTrailRegisterMixin {

    // Adds the booster trail to the incoming list unless it already holds one or the trail is being registered.
    @Inject(method = "registerRemote", at = @At("HEAD"))
    private static void crescent221$keepBoosterTrail(List trails, CallbackInfo ci) {
        // A null list is left alone rather than iterated.
        if (BoosterTrailSetup.registering || trails == null) return;
        for (Object o : trails) {
            if (BoosterTrailSetup.isBoosterEntry(o)) return; // already present
        }
        // Any failure in building or adding the trail is swallowed, for example from an
        // unmodifiable list, so registerRemote still runs with the list as given.
        try { trails.add(BoosterTrailSetup.createBoosterTrail()); } catch (Throwable ignored) { }
    }

    // Registers the booster trail again once registerRemote returns, unless it is already being registered.
    @Inject(method = "registerRemote", at = @At("RETURN"))
    private static void crescent221$ensureBoosterTrail(List trails, CallbackInfo ci) {
        if (BoosterTrailSetup.registering) return;
        BoosterTrailSetup.registerBoosterTrail();
    }
}
