/*
 * Forwards every use of class_1781.method_7836 in a class_638 world to FireworkPredictor.onItemUse,
 * with the same player and hand, before the original body runs. The hook neither cancels nor
 * changes the return value, so the item's own behaviour is kept. Any other world type is ignored.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.prediction.FireworkPredictor;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1781;
import net.minecraft.class_1937;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1781.class)
public abstract class FireworkRocketItemMixin {

    @Inject(method = "method_7836(Lnet/minecraft/class_1937;Lnet/minecraft/class_1657;Lnet/minecraft/class_1268;)Lnet/minecraft/class_1269;",
            at = @At("HEAD"))
    private void crescent$clientRocket(class_1937 level, class_1657 player, class_1268 hand,
                                       CallbackInfoReturnable<class_1269> cir) {
        if (level instanceof class_638 wl) FireworkPredictor.onItemUse(wl, player, hand);
    }
}
