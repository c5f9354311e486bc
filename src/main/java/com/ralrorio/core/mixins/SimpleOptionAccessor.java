/*
 * Generates a setter on class_7172 that writes field_37868 directly from a plain Object argument.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_7172.class)
public interface SimpleOptionAccessor {
    
    @Accessor("field_37868")
    void crescent$setValueUnchecked(Object value);
}
