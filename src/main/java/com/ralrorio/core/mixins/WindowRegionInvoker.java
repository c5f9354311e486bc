/*
 * Invoker mixin that lets other code call class_1041's private method_4479 as
 * crescent$updateWindowRegion on a cast instance.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_1041;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1041.class)
public interface WindowRegionInvoker
{
    @Invoker("method_4479")
    void crescent$updateWindowRegion();
}
