/*
 * Replaces the map lookup in class_11944.method_74323 with a one-entry memo kept per instance. The
 * two fields hold the last key and the value the map returned for it, and they are filled only
 * after a real computeIfAbsent.
 */
package com.ralrorio.core.mixins;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_11944;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Remembers the last key and value of the {@code computeIfAbsent} lookup in
 * {@code method_74323}, so a repeated lookup with the same key instance is
 * answered by an identity compare instead of the map.
 */
@Mixin(class_11944.class)
public abstract class ParticleBufferMemoMixin
{
    /**
     * Compared by identity, so an equal but distinct key instance still goes to the map.
     */
    @Unique private Object crescent$lastType;

    @Unique private Object crescent$lastBuffer;

    @Redirect(method = "method_74323(Lnet/minecraft/class_3940$class_11941;FFFFFFFFFFFFII)V", at = @At(value = "INVOKE", target = "Ljava/util/Map;computeIfAbsent(Ljava/lang/Object;Ljava/util/function/Function;)Ljava/lang/Object;"))
    private Object crescent$sameType(Map<Object, Object> map, Object key, Function<Object, Object> factory)
    {
        // A hit returns the remembered value without touching the map or the factory. A later
        // change to the map entry for that key is therefore not seen here.
        if (key == this.crescent$lastType) return this.crescent$lastBuffer;
        Object value = map.computeIfAbsent(key, factory);
        // Both fields are written together after the lookup, so they always describe one pair the
        // map produced.
        this.crescent$lastType = key;
        this.crescent$lastBuffer = value;
        return value;
    }
}
