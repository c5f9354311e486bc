/*
 * The hook runs inside method_7836, just before the player.method_5998(hand) call. On a class_638
 * world with ProjectileOptimizer active, it picks a sound and category by item subtype and reports
 * them through onPlaySound. It then creates a projectile with method_58648, passes the player to
 * its method_7432, and hands it to onProjectileHit. The original method then runs unchanged after
 * the hook.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.optimize.ProjectileOptimizer;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1803;
import net.minecraft.class_1828;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4537;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Predicts a thrown potion on the client. When {@link ProjectileOptimizer} is
 * active, the throw sound is played and a local copy of the projectile is
 * spawned right away. The vanilla method then continues as usual.
 */
@Mixin(class_4537.class)
public abstract class ThrowablePotionItemMixin
{
    @Inject(method = "method_7836", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_1657;method_5998(Lnet/minecraft/class_1268;)Lnet/minecraft/class_1799;"))
    private void crescent$clientPotion(class_1937 level, class_1657 player, class_1268 hand,
            CallbackInfoReturnable<class_1269> cir)
    {
        if (!(level instanceof class_638 world) || !ProjectileOptimizer.isActive())
            return;

        class_3414 sound;
        class_3419 source;
        // The mixin targets class_4537, so subtypes are told apart by casting this to Object. Only
        // class_1828 and class_1803 continue; any other subtype returns before playing a sound or
        // spawning.
        if ((Object) this instanceof class_1828)
        {
            sound = class_3417.field_14910;
            source = class_3419.field_15248;
        }
        else if ((Object) this instanceof class_1803)
        {
            sound = class_3417.field_14767;
            source = class_3419.field_15254;
        }
        else
            return;

        ProjectileOptimizer.onPlaySound(world, player, sound, source);

        // Spawn slightly below the player's eye position.
        class_243 velocity = player.method_33571().method_1023(0.0D, 0.1D, 0.0D);
        // With method_33571 at y 65.62, the vector passed here has y 65.52, and x and z are
        // unchanged. The stack is read with the same method_5998(hand) call that the injection
        // point precedes.
        class_1676 clone = ((class_4537) (Object) this).method_58648(
                level, velocity, player.method_5998(hand), player.method_5735());
        clone.method_7432(player);
        // The potion passes the fixed values -20.0F and 0.5F; the wind charge hook passes 0.0F and
        // 1.5F for the same two parameters.
        ProjectileOptimizer.onProjectileHit(world, clone, player, -20.0F, 0.5F);
    }
}
