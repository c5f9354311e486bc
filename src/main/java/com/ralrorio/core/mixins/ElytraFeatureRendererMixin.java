/*
 * Cancels the elytra feature render, before anything is drawn, for a player whose render state
 * UUID resolves through WingCosmetics.find to a non-null entry. Players without a wing entry keep
 * the vanilla elytra.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.cosmetics.renderer.wings.WingCosmetics;
import com.ralrorio.core.duck.BlockingState;

import net.minecraft.class_10034;
import net.minecraft.class_11659;
import net.minecraft.class_4587;
import net.minecraft.class_979;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_979.class)
public abstract class ElytraFeatureRendererMixin {

    @Inject(method = "method_17161(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;ILnet/minecraft/class_10034;FF)V",
            at = @At("HEAD"), cancellable = true)
    private void crescent$wingsReplaceElytra(class_4587 matrices, class_11659 queue, int light, class_10034 state,
                                             float limbAngle, float limbDistance, CallbackInfo ci) {
        // The render state is cast to the BlockingState duck interface to read the UUID, so every
        // class_10034 reaching this method must implement it or the cast throws
        // ClassCastException.
        if (WingCosmetics.find(((BlockingState) state).crescent$getUuid()) != null)
            ci.cancel();
    }
}
