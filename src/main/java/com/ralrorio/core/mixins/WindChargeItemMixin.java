/*
 * Runs inside method_7836 before the player.method_5998(hand) call, and only on a class_638 world
 * with ProjectileOptimizer active. It reports the use through onUseItem, spawns a class_8956, and
 * passes the player to its method_7432. The entity then goes to onProjectileHit with 0.0F and
 * 1.5F, and the sound field_49045 is reported last. Unlike the potion hook, there is no subtype
 * check and the sound follows the spawn.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.optimize.ProjectileOptimizer;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_638;
import net.minecraft.class_8956;
import net.minecraft.class_9239;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Predicts a wind charge throw on the client. When {@link ProjectileOptimizer}
 * is active, the item use, a local wind charge entity and its sound happen
 * right away. The vanilla method then continues as usual.
 */
@Mixin(class_9239.class)
public abstract class WindChargeItemMixin
{
    @Inject(method = "method_7836", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_1657;method_5998(Lnet/minecraft/class_1268;)Lnet/minecraft/class_1799;"))
    private void crescent$clientWindCharge(class_1937 level, class_1657 player, class_1268 hand,
            CallbackInfoReturnable<class_1269> cir)
    {
        if (!(level instanceof class_638 world) || !ProjectileOptimizer.isActive())
            return;

        ProjectileOptimizer.onUseItem(player, hand);
        // The position mixes two sources: x and z come from method_73189, and only y comes from
        // method_33571. For example, (10.5, 64.0, -3.2) and (10.5, 65.62, -3.2) give (10.5, 65.62,
        // -3.2).
        class_8956 charge = new class_8956(player, level,
                player.method_73189().method_10216(),
                player.method_33571().method_10214(),
                player.method_73189().method_10215());
        charge.method_7432(player);
        ProjectileOptimizer.onProjectileHit(world, charge, player, 0.0F, 1.5F);
        ProjectileOptimizer.onPlaySound(world, player, class_3417.field_49045, class_3419.field_15254);
    }
}
