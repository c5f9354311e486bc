/*
 * Replaces the shield draw in method_65707 with ShieldRenderer.renderShield when
 * ShieldModule.canShield() allows it and ShieldModule.getColor returns a colour for the holder.
 * The holder is found by display context. Some contexts use the local client player, two others
 * take the player handed over by ShieldRenderer, and any other context falls through to the normal
 * draw.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.ShieldModule;
import com.ralrorio.core.shield.ShieldRenderer;

import net.minecraft.class_10509;
import net.minecraft.class_11659;
import net.minecraft.class_11701;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_600;
import net.minecraft.class_811;
import net.minecraft.class_9323;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws shields in a colour chosen by the shield module for their holder,
 * replacing the normal shield rendering when a colour applies.
 */
@Mixin(class_10509.class)
public abstract class ShieldModelRendererMixin {

    @Shadow
    @Final
    private class_11701 field_61858;

    @Shadow
    @Final
    private class_600 field_55441;

    @Inject(method = "method_65707(Lnet/minecraft/class_9323;Lnet/minecraft/class_811;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;IIZI)V",
            at = @At("HEAD"),
            cancellable = true)
    private void crescent$statusColor(class_9323 components, class_811 displayContext, class_4587 poseStack, class_11659 queue, int light, int overlay, boolean glint, int tint, CallbackInfo ci) {
        if (!ShieldModule.canShield()) return;

        class_1657 player;

        // These display contexts use the local player.
        if (displayContext.method_29998() || displayContext == class_811.field_4317) {
            player = class_310.method_1551().field_1724;

            // These take the player handed over by the shield renderer.
        } else if (displayContext == class_811.field_4323 || displayContext == class_811.field_4320) {
            player = ShieldRenderer.takePlayer();

            // Any other context is left alone.
        } else {
            return;
        }

        // A null holder, from either source, leaves the normal shield draw in place.
        if (player == null) return;

        int color = ShieldModule.getColor(player);

        // -1 means no colour: render normally.
        if (color == -1) return;

        // Passes the shadowed field_55441 and field_61858 through, so the custom renderer works
        // with the same objects as the normal draw.
        ShieldRenderer.renderShield(components, field_55441, field_61858, poseStack, queue, light, overlay, glint, color);
        // Cancelling stops the normal draw so the shield is not drawn twice; it is reached only
        // after the custom render call.
        ci.cancel();
    }
}
