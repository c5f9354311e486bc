/*
 * Swaps the two sprite draws in method_48579 for MenuButton drawing: ordinal 0 selects the first
 * method_52707 call and ordinal 1 the second. Neither wrapper calls original, so the sprite,
 * pipeline and color arguments are dropped. Only the bounds the slider computed are used.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.gui.MenuButton;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Redraws sliders in the menu style: the track and the knob.
 * Both keep the bounds the slider computed for its sprites.
 */
@Mixin(class_357.class)
public class SliderWidgetMixin {

    @Shadow
    protected double field_22753;

    /**
     * Draws the track in place of the first sprite, using the slider's value and hover state.
     */
    @WrapOperation(method = "method_48579",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_332;method_52707(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIIII)V",
                    ordinal = 0))
    private void crescent$track(class_332 dc, RenderPipeline pipeline, class_2960 sprite,
                                int x, int y, int width, int height, int color, Operation<Void> original) {
        // The double cast through Object is needed because the mixin class does not extend
        // class_339 at compile time, though at run time this is the slider.
        class_339 self = (class_339) (Object) this;
        MenuButton.track(dc, self, x, y, width, height, this.field_22753, self.method_25367());
    }

    /**
     * Draws the knob in place of the second sprite, at the handle's bounds.
     */
    @WrapOperation(method = "method_48579",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_332;method_52707(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIIII)V",
                    ordinal = 1))
    private void crescent$handle(class_332 dc, RenderPipeline pipeline, class_2960 sprite,
                                 int x, int y, int width, int height, int color, Operation<Void> original) {
        // Unlike the track, the knob gets no value or hover state, only its bounds.
        MenuButton.knob(dc, (class_339) (Object) this, x, y, width, height);
    }
}
