/*
 * Exposes the static tracked-data key field_6257 of class_1309 as a Byte key; Mixin supplies the
 * real body at load time, so the AssertionError is reached only when the accessor was not applied.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_1309;
import net.minecraft.class_2940;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1309.class)
public interface LivingEntityAccessor {
    @Accessor("field_6257")
    static class_2940<Byte> crescent$livingFlags() {
        throw new AssertionError("LivingEntityAccessor mixin did not apply");
    }
}
