/*
 * Adds a client-side pearl throw to the ender pearl item's use method. On a client world with
 * ProjectileOptimizer active, it runs just before the player's method_5998 call. It reports the
 * use and the throw sound, builds a local pearl from the held stack, passes the user to
 * method_7432, and hands the pearl to onProjectileHit with 0.0 and 1.5. The vanilla method
 * continues afterwards, because the callback is never cancelled.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.optimize.ProjectileOptimizer;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1684;
import net.minecraft.class_1776;
import net.minecraft.class_1937;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1776.class)
public abstract class EnderPearlItemMixin {

    @Inject(
            method = "method_7836",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1657;method_5998(Lnet/minecraft/class_1268;)Lnet/minecraft/class_1799;"))
    private void crescent$clientPearl(class_1937 world, class_1657 user, class_1268 hand,
                                      CallbackInfoReturnable<class_1269> cir) {
        // Server worlds and a disabled optimizer return at once, leaving the vanilla throw alone.
        if (!(world instanceof class_638 clientWorld) || !ProjectileOptimizer.isActive())
            return;
        ProjectileOptimizer.onUseItem(user, hand);
        ProjectileOptimizer.onPlaySound(clientWorld, user, class_3417.field_14757, class_3419.field_15254);
        // This call to user.method_5998(hand) happens before vanilla's own call at the injection
        // point.
        class_1684 pearl = new class_1684(world, user, user.method_5998(hand));
        pearl.method_7432(user);
        ProjectileOptimizer.onProjectileHit(clientWorld, pearl, user, 0.0F, 1.5F);
    }
}
