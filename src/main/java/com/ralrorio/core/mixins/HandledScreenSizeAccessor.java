/*
 * Mixin accessor giving other code read access to the background size fields field_2792 and
 * field_2779 of class_465.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the background size of a handled screen.
 */
@Mixin(class_465.class)
public interface HandledScreenSizeAccessor {

    @Accessor("field_2792") int crescent$bgWidth();

    @Accessor("field_2779") int crescent$bgHeight();
}
