/*
 * Cancels method_3058 at its head, so a particle that the registry's particle filter matches never
 * reaches the rest of that method.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.ModuleRegistry;

import net.minecraft.class_702;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** No Particles: a particle the module filters is never added to the particle manager. */
@Mixin(class_702.class)
public abstract class ParticleFilterMixin {

    @Inject(method = "method_3058(Lnet/minecraft/class_703;)V", at = @At("HEAD"), cancellable = true)
    private void crescentVex$filter(final class_703 particle, final CallbackInfo ci) {
        // isActive is checked first, so shouldFilter is only asked while the module is on, and
        // both must hold for the cancel.
        if (ModuleRegistry.isActive(ModuleRegistry.particleFilter) && ModuleRegistry.particleFilter.shouldFilter(particle)) {
            ci.cancel();
        }
    }
}
