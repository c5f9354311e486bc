/*
 * Exposes class_636's method_2911 as crescent$syncSelectedSlot, so other code can cast a class_636
 * instance to this interface and call it.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_636.class)
public interface ClientPlayerInteractionManagerInvoker {
    @Invoker("method_2911")
    void crescent$syncSelectedSlot();
}
