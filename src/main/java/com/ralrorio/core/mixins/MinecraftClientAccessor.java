/*
 * Generated accessor exposing the client's private field_61502, typed class_11697, to code that
 * casts the client to this interface.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_11697;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_310.class)
public interface MinecraftClientAccessor {
    @Accessor("field_61502")
    class_11697 divine$getAtlasManager();
}
