/*
 * Changes the FilterMode passed to class_12136.method_75294 inside comp_4056. Textures whose label
 * starts with crescent:sora get LINEAR, and every other filter passes through unchanged.
 */
package com.ralrorio.core.mixins;

import com.mojang.blaze3d.textures.FilterMode;

import net.minecraft.class_11243;
import net.minecraft.class_11767;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(class_11243.class)
public class GlyphSmoothMixin {

    @Shadow @Final private class_11767 comp_4637;

    @ModifyArg(method = "comp_4056",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_12136;method_75294(Lcom/mojang/blaze3d/textures/FilterMode;)Lnet/minecraft/class_12137;"))
    private FilterMode crescent$smoothSora(FilterMode filter) {
        // The label is read through the shadowed comp_4637, then comp_4629().texture(). A null
        // label keeps the original filter. The prefix test is case-sensitive, so a label such as
        // crescent:sora_bold matches too.
        String label = this.comp_4637.comp_4629().texture().getLabel();
        return (label != null && label.startsWith("crescent:sora")) ? FilterMode.LINEAR : filter;
    }
}
