/*
 * Accessor mixin that reads class_327's private field_61529, typed class_327.class_11602, through
 * crescent$fonts on a cast instance.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_327;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// Exposes the text renderer's font storage field.
@Mixin(class_327.class)
public interface TextRendererAccessor
{
    @Accessor("field_61529")
    class_327.class_11602 crescent$fonts();
}
