/*
 * Replaces the ender pearl's collision handling (method_7488) on the client while
 * ProjectileOptimizer is active. The whole vanilla hit logic is cancelled and the pearl's id is
 * recorded instead. Server-side pearls, and all pearls while the optimizer is off, keep vanilla
 * behaviour.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.optimize.ProjectileOptimizer;
import com.ralrorio.core.prediction.InteractionPredictor;

import net.minecraft.class_1299;
import net.minecraft.class_1684;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_3857;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1684.class)
public abstract class EnderPearlEntityMixin extends class_3857 {

    /**
     * Required only because the mixin extends class_3857. Mixin never calls it.
     */
    protected EnderPearlEntityMixin(class_1299<? extends class_3857> type, class_1937 world) {
        super(type, world);
    }

    @Inject(method = "method_7488", at = @At("HEAD"), cancellable = true)
    private void crescent$clientPearlCollision(class_239 hitResult, CallbackInfo ci) {
        if (!(this.method_73183() instanceof class_638) || !ProjectileOptimizer.isActive())
            return;
        // The check must come before trackEntity, or it would always succeed. A first hit only
        // registers the id, and a later hit on an already tracked id also reports method_61411 to
        // InteractionPredictor.
        if (ProjectileOptimizer.isTracked(this.method_5628()))
            InteractionPredictor.setLastVec(this.method_61411());
        ProjectileOptimizer.trackEntity(this.method_5628());
        ci.cancel();
    }
}
