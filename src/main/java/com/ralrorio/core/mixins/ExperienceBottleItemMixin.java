/*
 * Runs just before class_1779.method_7836 calls player.method_5998(hand), and only in a class_638
 * world while ProjectileOptimizer is active. It plays a sound through ProjectileOptimizer and then
 * hands a locally built class_1683 to onProjectileHit with the values -20.0F and 0.7F. The hook
 * never cancels, so the original method continues as before.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.optimize.ProjectileOptimizer;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1683;
import net.minecraft.class_1779;
import net.minecraft.class_1937;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1779.class)
public abstract class ExperienceBottleItemMixin {

    @Inject(method = "method_7836", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_1657;method_5998(Lnet/minecraft/class_1268;)Lnet/minecraft/class_1799;"))
    private void crescent$clientBottle(class_1937 level, class_1657 player, class_1268 hand,
                                       CallbackInfoReturnable<class_1269> cir) {
        if (!(level instanceof class_638 wl) || !ProjectileOptimizer.isActive()) return;
        ProjectileOptimizer.onPlaySound(wl, player, class_3417.field_14637, class_3419.field_15254);
        // The projectile is only created here and never added to the level. It exists just to
        // serve as the argument to onProjectileHit.
        class_1683 projectile = new class_1683(level, player, player.method_5998(hand));
        ProjectileOptimizer.onProjectileHit(wl, projectile, player, -20.0F, 0.7F);
    }
}
