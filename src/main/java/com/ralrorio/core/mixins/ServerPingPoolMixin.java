/*
 * Reconfigures the static ping executor once, when class_4267 is initialised, and only if
 * PerformanceFlags.serverListTweaks is set at that moment; later flag changes leave the pool as it
 * is.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.PerformanceFlags;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_4267;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Widens the server list's ping worker pool to 16 core threads that time out
 * after 30 seconds of idling.
 */
@Mixin(class_4267.class)
public abstract class ServerPingPoolMixin {

    @Shadow
    @Final
    private static ThreadPoolExecutor field_19105;

    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void crescent$widenPingPool(CallbackInfo ci) {
        if (!PerformanceFlags.serverListTweaks) return;
        // Keep-alive is set first because allowCoreThreadTimeOut throws IllegalArgumentException
        // when the keep-alive time is not positive.
        field_19105.setKeepAliveTime(30, TimeUnit.SECONDS);
        field_19105.setCorePoolSize(16);
        field_19105.allowCoreThreadTimeOut(true);
    }
}
