/*
 * Exposes class_630's child parts by name and its cuboid list, for the ragdoll simulation that
 * rebuilds a model from its parts.
 */
package com.ralrorio.vexport.mixin;

import java.util.List;
import java.util.Map;

import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_630.class)
public interface ModelPartAccessor {
    @Accessor("field_3661")
    Map<String, class_630> crescentVex$children();

    @Accessor("field_3663")
    List<class_630.class_628> crescentVex$cubes();
}
