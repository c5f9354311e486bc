/*
 * Intercepts the static method_30922 on class_5491 before its body runs. With a false flag it
 * builds a class_5492 from the input, using UCharacter.getMirror and an identity shaper. It then
 * scans the resulting string, and for qualifying text it returns a class_5481 built by
 * method_30940 over the whole range, cancelling the original.
 */
package com.ralrorio.core.mixins;

import com.ibm.icu.lang.UCharacter;

import net.minecraft.class_5348;
import net.minecraft.class_5481;
import net.minecraft.class_5491;
import net.minecraft.class_5492;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Short-cuts reordering for text without any character at or above U+0590:
// such text is returned in its logical order without visual reordering.
// Text that has such characters, or a set flag, goes through vanilla.
@Mixin(class_5491.class)
public abstract class TextReorderMixin
{
    @Inject(
            method = "method_30922(Lnet/minecraft/class_5348;Z)Lnet/minecraft/class_5481;",
            at = @At("HEAD"),
            cancellable = true)
    private static void crescent$plainRun(class_5348 stringVisitable, boolean mirror,
            CallbackInfoReturnable<class_5481> cir)
    {
        if (mirror)
            return; // leave vanilla alone

        // This class_5492 is built before the scan, so text that falls through to vanilla has
        // already been processed once here.
        class_5492 result = class_5492.method_30943(
                stringVisitable, UCharacter::getMirror, cp -> cp);

        String text = result.method_30939();
        for (int i = 0; i < text.length(); i++)
        {
            // The check is per UTF-16 char, so surrogate halves of supplementary code points
            // (0xD800 and above) also exceed 0x0590 and send the text to the original method.
            if (text.charAt(i) >= 0x0590)
                return; // fall through to vanilla
        }

        cir.setReturnValue(class_5481.method_30749(result.method_30940(0, text.length(), false)));
    }
}
