/*
 * Exposes the entity's field_6012 int through crescent$age to code outside the entity class.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1297.class)
public interface EntityAgeAccessor {

    @Accessor("field_6012")
    int crescent$age();
}
