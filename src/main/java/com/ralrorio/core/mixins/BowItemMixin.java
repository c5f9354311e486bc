/*
 * Just before method_7840 calls method_57390, hands a copy of the shot to ProjectileOptimizer when
 * the world is a class_638 and the user a class_1657. The hook does not cancel, so vanilla
 * shooting still follows.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.optimize.ProjectileOptimizer;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1753;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1753.class)
public abstract class BowItemMixin {
    @Shadow
    protected abstract void method_7763(class_1309 shooter, class_1676 projectile, int index, float speed,
                                        float divergence, float yaw, class_1309 target);

    @Inject(method = "method_7840",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_1753;method_57390(Lnet/minecraft/class_1799;Lnet/minecraft/class_1799;Lnet/minecraft/class_1309;)Ljava/util/List;"))
    private void crescent$clientArrows(class_1799 stack, class_1937 world, class_1309 user, int timeCharged, CallbackInfoReturnable<Boolean> cir) {
        if (!(world instanceof class_638 clientWorld)) return;
        if (!ProjectileOptimizer.isActive()) return;
        if (!(user instanceof class_1657 player)) return;
        // Projectiles are loaded through RangedWeaponItemInvoker using the ammo from
        // player.method_18808; an empty list means there is nothing to shoot.
        List<class_1799> projectiles = RangedWeaponItemInvoker.crescent$load(stack, player.method_18808(stack), player);
        if (projectiles.isEmpty()) return;
        // draw comes from how long the bow was held, i.e. method_7881 minus timeCharged; speed is
        // draw * 3.0f, divergence 1.0f, and the critical flag is set only when draw is exactly
        // 1.0f. Passing this::method_7763 lets the optimizer aim each projectile with the bow's
        // own routine.
        float draw = class_1753.method_7722(((class_1753) (Object) this).method_7881(stack, user) - timeCharged);
        ProjectileOptimizer.spawnBolts(clientWorld, player, player.method_6058(), stack, projectiles,
                draw * 3.0f, 1.0f, draw == 1.0f, null, this::method_7763);
    }
}
