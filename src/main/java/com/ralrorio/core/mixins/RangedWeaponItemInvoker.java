/*
 * Gives static access to class_1811's method_57390, which takes two class_1799 stacks and a
 * class_1309 and returns a list of stacks.
 */
package com.ralrorio.core.mixins;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1811.class)
public interface RangedWeaponItemInvoker {
    @Invoker("method_57390")
    static List<class_1799> crescent$load(class_1799 stack, class_1799 ammo, class_1309 shooter) {
        // Runs only if the invoker was not applied, so it fails loudly instead of returning
        // nothing.
        throw new AssertionError("RangedWeaponItemInvoker mixin did not apply");
    }
}
