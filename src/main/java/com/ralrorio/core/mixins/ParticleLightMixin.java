/*
 * Redirects the light lookup inside class_703.method_3068 through a one-entry cache stored on each
 * particle. The cache is keyed by the age field field_3866 and by the block position packed into a
 * long, and it is refilled whenever either key changes.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_703;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Caches the particle's light lookup and reuses it while both the particle's
 * age and the looked-up block position are unchanged.
 */
@Mixin(class_703.class)
public abstract class ParticleLightMixin
{
    @Shadow
    protected int field_3866;

    /**
     * The value -1 marks that no light has been cached yet.
     */
    @Unique
    private int crescent$lightAge = -1;

    @Unique
    private long crescent$lightPos;

    @Unique
    private int crescent$light;

    @Redirect(method = "method_3068(F)I", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_761;method_23794(Lnet/minecraft/class_1920;Lnet/minecraft/class_2338;)I"))
    private int crescent$cachedLight(class_1920 world, class_2338 pos)
    {
        // method_10063 packs the position into a long, so comparing positions costs a single long
        // compare.
        long posKey = pos.method_10063();
        // A change of age or of position forces a fresh lookup; repeated calls at the same age and
        // position share one result.
        if (this.crescent$lightAge != this.field_3866 || this.crescent$lightPos != posKey)
        {
            this.crescent$light = class_761.method_23794(world, pos);
            this.crescent$lightAge = this.field_3866;
            this.crescent$lightPos = posKey;
        }
        return this.crescent$light;
    }
}
