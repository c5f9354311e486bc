/*
 * Increments the shared static Counter.count at the head of five class_634 handlers. It does so
 * only when class_310.method_1551().method_18854() returns true.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.Counter;

import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Counts scoreboard changes handled by the client.
 */
@Mixin(class_634.class)
public abstract class ScoreboardPacketMixin {
    @Inject(method = {"method_11144", "method_11118", "method_55450", "method_11159", "method_11099"}, at = @At("HEAD"))
    private void crescent$scoreboardChanged(CallbackInfo ci) {
        // Calls made while method_18854 is false add nothing. The increment is a plain ++ on a
        // static int.
        if (class_310.method_1551().method_18854()) {
            Counter.count++;
        }
    }
}
