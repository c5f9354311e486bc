/*
 * Exposes class_4608's field_21013, a class_1043, through divine$getTexture for callers outside
 * that class.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_1043;
import net.minecraft.class_4608;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_4608.class)
public interface OverlayTextureAccessor {
    @Accessor("field_21013")
    class_1043 divine$getTexture();
}
