/*
 * A Mixin accessor whose getProfile returns the class_3288 held in field_25461 of a
 * class_5369.class_5372 instance cast to this interface.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_3288;
import net.minecraft.class_5369;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Accessor for the pack profile held by class_5369.class_5372. */
@Mixin(class_5369.class_5372.class)
public interface AbstractPackAccessor {
	@Accessor("field_25461")
	class_3288 getProfile();
}
