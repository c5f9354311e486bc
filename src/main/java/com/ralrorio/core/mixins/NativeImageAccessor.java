/*
 * Exposes class_1011's long field_4988 through crescent$pointer for code outside that class.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_1011;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1011.class)
public interface NativeImageAccessor {
   @Accessor("field_4988")
   long crescent$pointer();
}
