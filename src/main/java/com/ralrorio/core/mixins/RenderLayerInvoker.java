/*
 * Static bridge to class_1921's method_75940, which builds a class_1921 from a name and a
 * class_12247.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_12247;
import net.minecraft.class_1921;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invoker for the class_1921 factory. */
@Mixin(class_1921.class)
public interface RenderLayerInvoker {
    @Invoker("method_75940")
    static class_1921 crescent$of(String name, class_12247 setup) {
        // Reached only if the mixin did not apply.
        throw new AssertionError("mixin");
    }
}
