/*
 * Before a held item is rendered for a player, records which class_1657 holds a class_1819 item,
 * so ShieldRenderer can use that player later. The player is resolved from the render state's
 * entity id through the client world, field_1687.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.ShieldModule;
import com.ralrorio.core.shield.ShieldRenderer;

import net.minecraft.class_10055;
import net.minecraft.class_10444;
import net.minecraft.class_11659;
import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1819;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_5697;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_5697.class)
public abstract class PlayerHeldItemFeatureRendererMixin
{
    @Inject(method = "method_62594(Lnet/minecraft/class_10055;Lnet/minecraft/class_10444;Lnet/minecraft/class_1799;Lnet/minecraft/class_1306;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;I)V", at = @At("HEAD"))
    private void crescent$noteShieldOwner(class_10055 entityState, class_10444 playerState, class_1799 item, class_1306 arm, class_4587 matrices, class_11659 vc, int light, CallbackInfo ci)
    {
        // The cheap checks come first, so items that are not class_1819 never cause a world
        // lookup.
        if (!ShieldModule.canShield() || !(item.method_7909() instanceof class_1819)) return;
        class_310 mc = class_310.method_1551();
        // method_8469 is called on field_1687, so a missing world ends the hook here.
        if (mc.field_1687 == null) return;

        // Only a class_1657 result is stored; any other entity, or no entity, leaves
        // ShieldRenderer's previous player in place.
        if (mc.field_1687.method_8469(entityState.field_53528) instanceof class_1657 player)
            ShieldRenderer.setPlayer(player);
    }
}
