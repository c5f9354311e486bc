/*
 * Culling is decided on every test: the flag is read each time, so toggling it takes effect on the
 * next frustum check.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.ParticleCulling;
import com.ralrorio.core.perf.PerformanceFlags;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_11940;
import net.minecraft.class_4604;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Adds an occlusion check to the frustum test in {@code method_74276}: when
 * particle culling is enabled, a point that passes the frustum test is still
 * rejected if {@link ParticleCulling} reports it as hidden.
 */
@Mixin(class_11940.class)
public abstract class ParticleOcclusionMixin
{
    @WrapOperation(method = "method_74276", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4604;method_74404(DDD)Z"))
    private boolean crescent$cullHidden(class_4604 frustum, double minX, double minY, double minZ, Operation<Boolean> original)
    {
        // The order of the short-circuit matters. The frustum test runs first, and shouldCull is
        // called only for points inside the frustum while the flag is on, so disabled culling
        // costs only a flag read.
        return original.call(frustum, minX, minY, minZ) && (!PerformanceFlags.isParticleCullEnabled() || !ParticleCulling.shouldCull(minX, minY, minZ));
    }
}
