/*
 * Exposes four List fields of the nested class net/minecraft/class_11246$class_11276 through
 * crescent$ getters. The element types are left as wildcards, so callers must cast each entry they
 * read.
 */
package com.ralrorio.core.mixins;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "net/minecraft/class_11246$class_11276")
public interface GuiLayerAccessor {

    @Accessor("field_60050") List<?> crescent$simple();

    @Accessor("field_60051") List<?> crescent$items();

    @Accessor("field_60052") List<?> crescent$texts();

    @Accessor("field_60053") List<?> crescent$specials();
}
