/*
 * In a class_638 world, reacts when method_7488 starts on a bottle whose id ProjectileOptimizer
 * tracks. It fires a block event at the entity's position through ProjectileOptimizer and then
 * untracks the id. Untracked ids and any other world type pass through unchanged.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.optimize.ProjectileOptimizer;

import net.minecraft.class_1299;
import net.minecraft.class_1683;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_3857;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1683.class)
public abstract class ExperienceBottleEntityMixin extends class_3857 {

    protected ExperienceBottleEntityMixin(class_1299<? extends class_3857> type, class_1937 level) {
        super(type, level);
    }

    @Inject(method = "method_7488", at = @At("HEAD"))
    private void crescent$clientShatter(class_239 hitResult, CallbackInfo ci) {
        if (!(method_73183() instanceof class_638 wl)) return;
        if (!ProjectileOptimizer.isTracked(method_5628())) return;
        ProjectileOptimizer.onBlockEvent(wl, 2002, method_24515(), -13083194);
        // Untracking after the event means a later call for the same id fails the isTracked check
        // above.
        ProjectileOptimizer.untrack(method_5628());
    }
}
