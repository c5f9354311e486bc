/*
 * Replaces the textured checkbox box drawn in method_75752 with MenuButton.check, passing the box
 * position and width with the results of method_20372, method_25367 and method_75798. The original
 * draw is never called, so its pipeline, texture, height and color arguments go unused.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.gui.MenuButton;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4286;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_4286.class)
public class CheckboxWidgetMixin {
    @WrapOperation(method = "method_75752", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_332;method_52707(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIIII)V"))
    private void crescent$box(class_332 context, RenderPipeline pipeline, class_2960 texture,
                              int x, int y, int width, int height, int color, Operation<Void> original) {
        class_4286 checkbox = (class_4286) (Object) this;
        MenuButton.check(context, x, y, width, checkbox.method_20372(), checkbox.method_25367(), checkbox.method_75798());
    }
}
