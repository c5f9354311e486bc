/*
 * Generates a getter on class_1058 that returns its int field_64248 under the name
 * crescent$padding.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_1058;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the padding a sprite was packed into its atlas with.
 */
@Mixin(class_1058.class)
public interface SpriteAccessor {
    @Accessor("field_64248")
    int crescent$padding();
}
