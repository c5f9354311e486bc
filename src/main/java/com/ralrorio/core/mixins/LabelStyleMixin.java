/*
 * Restyles text drawn through class_327.method_27522 inside method_73014 while NametagsModule is
 * enabled. The module's textShadow() always replaces the shadow flag. Background handling applies
 * only for layer type field_33994 or a color other than -1. A plain background replaces the color,
 * and otherwise the module draws its own background first and 0 is passed on.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.NametagsModule;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_11689;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_11689.class)
public abstract class LabelStyleMixin {
    @WrapOperation(method = "method_73014", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_327;method_27522(Lnet/minecraft/class_2561;FFIZLorg/joml/Matrix4f;Lnet/minecraft/class_4597;Lnet/minecraft/class_327$class_6415;II)V"))
    private void crescent$styleLabel(class_327 renderer, class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 vertexConsumers, class_327.class_6415 layerType, int backgroundColor, int light, Operation<Void> original) {
        NametagsModule module = NametagsModule.get();
        if (module != null && module.isEnabled()) {
            // Calls that are neither field_33994 nor color -1 keep their original backgroundColor
            // but still get the module's shadow setting.
            if (layerType == class_327.class_6415.field_33994 || color != -1) {
                if (module.plainBackground()) backgroundColor = module.backgroundColor();
                else {
                    // The custom background is drawn before the text call, using the same matrix,
                    // consumers, layer type and light values.
                    module.drawBackground(renderer, text, x, y, matrix, vertexConsumers, layerType, light);
                    backgroundColor = 0;
                }
            }
            original.call(renderer, text, x, y, color, module.textShadow(), matrix, vertexConsumers, layerType, backgroundColor, light);
            return;
        }
        // With no module or a disabled one, every argument, including shadow, is forwarded as
        // received.
        original.call(renderer, text, x, y, color, shadow, matrix, vertexConsumers, layerType, backgroundColor, light);
    }
}
