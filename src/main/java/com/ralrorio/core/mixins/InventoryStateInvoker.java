/*
 * Exposes class_490.method_48472 as a static call returning a class_10017 for a given entity.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_10017;
import net.minecraft.class_1309;
import net.minecraft.class_490;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_490.class)
public interface InventoryStateInvoker {
    @Invoker("method_48472")
    static class_10017 crescent$state(class_1309 entity) {
        // Never runs: Mixin replaces the body with a call to the target method.
        throw new AssertionError();
    }
}
