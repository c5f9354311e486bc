/*
 * Runs at the end of the class_734 constructor, so every change applies once per particle at
 * spawn. The colour is set whenever particles are enabled, while scale and lifetime change only
 * when their factor differs from 1. For patterns other than Vanilla, the spawn velocity becomes a
 * unit direction plus a horizontal unit direction. The pattern then sets a new velocity through
 * method_34753 and a gravity value through ParticleGravityAccessor.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.ParticlePattern;
import com.ralrorio.core.module.modules.RenderTweaks;

import net.minecraft.class_4002;
import net.minecraft.class_638;
import net.minecraft.class_734;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Customises newly spawned totem particles when {@link RenderTweaks}' particle
 * options are on: colour, size and lifetime, and unless the pattern is
 * Vanilla, a direction pattern that replaces the particle's velocity.
 */
@Mixin(class_734.class)
public abstract class TotemParticleMixin
{
    @Inject(method = "<init>", at = @At("RETURN"))
    private void crescent$customise(class_638 world, double x, double y, double z,
            double vx, double vy, double vz, class_4002 options, CallbackInfo ci)
    {
        if (!RenderTweaks.isParticlesEnabled())
            return;

        class_734 self = (class_734) (Object) this;
        ParticleGravityAccessor gravity = (ParticleGravityAccessor) this;

        self.method_3093(RenderTweaks.pickColor());

        float scale = RenderTweaks.getParticleScale();
        if (scale != 1.0F)
            self.method_3087(scale);

        float life = RenderTweaks.getLifetimeScale();
        if (life != 1.0F)
            self.method_3077(Math.max(1, Math.round(self.method_3082() * life)));

        // Re-aim the particle along the chosen pattern, based on its spawn direction.
        ParticlePattern mode = RenderTweaks.getMode();
        if (mode == ParticlePattern.Vanilla)
            return;

        float intensity = RenderTweaks.getSpeedScale();
        double speed = Math.sqrt(vx * vx + vy * vy + vz * vz);
        // Speeds under 1.0E-6 give a zero direction instead of dividing by nearly zero. Fountain
        // then moves straight up at 0.30 × intensity, and Burst stays still.
        double dx = speed < 1.0E-6D ? 0.0D : vx / speed;
        double dy = speed < 1.0E-6D ? 0.0D : vy / speed;
        double dz = speed < 1.0E-6D ? 0.0D : vz / speed;

        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // A vertical or zero direction has no horizontal part, so Ring falls back to the +x axis
        // (hx 1, hz 0).
        double hx = horizontal < 1.0E-6D ? 1.0D : dx / horizontal;
        double hz = horizontal < 1.0E-6D ? 0.0D : dz / horizontal;

        // This matches on the enum name, so any name not listed falls into the empty default. That
        // keeps the constructor's velocity and gravity but still applies the colour, size and
        // lifetime above.
        switch (mode.name())
        {
            case "Fountain" ->
            {
                // With direction (0.6, 0.8, 0) and intensity 1, the velocity is (0.048, 0.46, 0).
                // The y term uses |dy|, so it is never downward for positive intensity.
                self.method_34753(dx * 0.08D * intensity, (0.30D + Math.abs(dy) * 0.2D) * intensity,
                        dz * 0.08D * intensity);
                gravity.crescent$setGravity(0.8F);
            }
            case "Fall" ->
            {
                self.method_34753(dx * 0.05D * intensity, Math.abs(dy) * 0.05D * intensity,
                        dz * 0.05D * intensity);
                gravity.crescent$setGravity(1.6F);
            }
            case "Burst" ->
            {
                self.method_34753(dx * 0.35D * intensity, dy * 0.35D * intensity, dz * 0.35D * intensity);
                gravity.crescent$setGravity(0.0F);
            }
            case "Ring" ->
            {
                self.method_34753(hx * 0.30D * intensity, 0.0D, hz * 0.30D * intensity);
                gravity.crescent$setGravity(0.0F);
            }
            default ->
            {
            }
        }
    }
}
