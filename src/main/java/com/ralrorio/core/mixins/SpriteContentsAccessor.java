/*
 * Generates a getter on class_7764 that returns its field_40540 array of class_1011 under the name
 * crescent$levels.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_1011;
import net.minecraft.class_7764;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes a sprite's mip-level images. */
@Mixin(class_7764.class)
public interface SpriteContentsAccessor {
    @Accessor("field_40540")
    class_1011[] crescent$levels();
}
