/*
 * Mixin generates the setter body; callers cast a class_703 to this interface to write the field.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes a setter for {@link net.minecraft.class_703}'s gravity field
 * {@code field_3844}.
 */
@Mixin(class_703.class)
public interface ParticleGravityAccessor
{
    @Accessor("field_3844")
    void crescent$setGravity(float gravity);
}
