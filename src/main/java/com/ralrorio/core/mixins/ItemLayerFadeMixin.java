/*
 * While AlphaFade reports a fade, rewrites three arguments of the method_73480 call made in
 * method_65614. It replaces the int array at index 5, the tint list at index 6 and the class_1921
 * layer at index 7.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.render.AlphaFade;

import java.util.List;

import net.minecraft.class_10444;
import net.minecraft.class_1921;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(class_10444.class_10446.class)
public abstract class ItemLayerFadeMixin {
    /**
     * require = 0 means a missing target call is not an error; the injection is simply not
     * applied.
     */
    @ModifyArgs(method = "method_65614", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_11659;method_73480(Lnet/minecraft/class_4587;Lnet/minecraft/class_811;III[ILjava/util/List;Lnet/minecraft/class_1921;Lnet/minecraft/class_10444$class_10445;)V"), require = 0)
    private void crescent$totemFade(Args args) {
        if (!AlphaFade.isFaded()) {
            return;
        }
        List tints = args.get(6);
        // Without tints there is nothing to fade, so the call keeps its original arguments.
        if (tints == null || tints.isEmpty()) {
            return;
        }
        args.set(5, AlphaFade.packedColors());
        args.set(6, AlphaFade.stripTints(tints));
        // Reads the local tints variable, which still holds the original list rather than the
        // stripped one just set at index 6.
        args.set(7, AlphaFade.resolveLayer(tints, (class_1921) args.get(7)));
    }
}
