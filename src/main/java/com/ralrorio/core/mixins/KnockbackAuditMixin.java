/*
 * Observes every packet handled by class_2535.method_10770 and hands knockback vectors to
 * AttackStats. Handling of the packet itself is never altered.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.prediction.checks.AttackStats;

import io.netty.channel.ChannelHandlerContext;

import net.minecraft.class_2535;
import net.minecraft.class_2596;
import net.minecraft.class_2664;
import net.minecraft.class_2743;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2535.class)
public abstract class KnockbackAuditMixin {
    @Inject(method = "method_10770(Lio/netty/channel/ChannelHandlerContext;Lnet/minecraft/class_2596;)V", at = @At("HEAD"))
    private void crescent$seeKnockback(ChannelHandlerContext channelHandlerContext, class_2596<?> packet, CallbackInfo ci) {
        class_746 player = class_310.method_1551().field_1724;
        // Before a client player exists there is nothing to compare entity ids against, so all
        // packets are ignored.
        if (player == null) return;
        // A class_2743 counts only when its entity id equals the local player's, and it is
        // recorded with the flag set to false.
        if (packet instanceof class_2743 velocity && velocity.method_11818() == player.method_5628()) {
            AttackStats.recordKnockback(velocity.method_73085(), false);
        } else if (packet instanceof class_2664 explosion && explosion.comp_2884().isPresent()) {
            AttackStats.recordKnockback(explosion.comp_2884().get(), true);
        }
    }
}
