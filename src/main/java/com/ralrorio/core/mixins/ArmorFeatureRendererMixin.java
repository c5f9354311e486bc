/*
 * Brackets method_17157 so that, while it runs, ArmorRenderContextHolder holds the blocking flag
 * read through the BlockingState cast and the state's field_53460 value; code called in between
 * can read them, and they are cleared on return. Each method_4169 call is also checked at its head
 * and cancelled when ArmorModule reports that the slot is hidden. Both casts need every
 * class_10034 reaching these hooks to implement BlockingState, or a ClassCastException is thrown.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.duck.BlockingState;
import com.ralrorio.core.render.ArmorRenderContextHolder;

import net.minecraft.class_10034;
import net.minecraft.class_11659;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sets the {@link ArmorRenderContextHolder} state at the start of
 * {@code method_17157} and clears it on return, and skips rendering of armor
 * pieces that the armor module hides.
 */
@Mixin(class_970.class)
public abstract class ArmorFeatureRendererMixin {

    @Inject(
            method = "method_17157(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;ILnet/minecraft/class_10034;FF)V",
            at = @At("HEAD")
    )
    private void divine$pushContext(class_4587 matrices, class_11659 consumers, int light,
            class_10034 state, float limbAngle, float limbDistance, CallbackInfo ci) {
        ArmorRenderContextHolder.setState(
                ((BlockingState) state).divine$isBlocking(),
                state.field_53460);
    }

    @Inject(
            method = "method_17157(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;ILnet/minecraft/class_10034;FF)V",
            at = @At("RETURN")
    )
    private void divine$popContext(class_4587 matrices, class_11659 consumers, int light,
            class_10034 state, float limbAngle, float limbDistance, CallbackInfo ci) {
        // Clearing at return keeps the blocking and field_53460 values from being seen by
        // rendering that runs after method_17157.
        ArmorRenderContextHolder.clearState();
    }

    @Inject(
            method = "method_4169(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_1799;Lnet/minecraft/class_1304;ILnet/minecraft/class_10034;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void crescent$hideArmor(class_4587 matrices, class_11659 consumers, class_1799 stack, class_1304 slot, int light, class_10034 state, CallbackInfo ci) {
        com.ralrorio.core.module.modules.ArmorModule armor = com.ralrorio.core.module.modules.ArmorModule.getInstance();
        // The decision takes the equipment slot and whether the state belongs to the local player;
        // a null module hides nothing.
        if (armor != null && armor.shouldHideSlot(slot, ((BlockingState) state).divine$isLocalPlayer())) {
            ci.cancel();
        }
    }
}
