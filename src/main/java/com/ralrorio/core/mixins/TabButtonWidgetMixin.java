/*
 * Replaces class_8209's drawing with MenuButton's. The texture call in method_48579 becomes
 * MenuButton.tab with the same bounds. method_58230 is cancelled at its start, and method_49610 is
 * cancelled after drawing MenuButton.tabLine instead. method_49608 takes its label from
 * MenuButton.tabLabel and always takes its unselected branch. Each hook replaces one call site and
 * none depends on another.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.gui.MenuButton;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_8209;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Custom tab button widget — the shared {@link MenuButton} face, underline and label in
 * place of the vanilla plate, patch and underline.
 */
@Mixin(class_8209.class)
public class TabButtonWidgetMixin {
    @WrapOperation(method = "method_48579", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_332;method_52706(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIII)V"))
    private void crescent$noPlate(class_332 context, RenderPipeline pipeline, class_2960 texture, int x, int y, int width,
                                  int height, Operation<Void> original) {
        // The original operation is never called, so the pipeline and texture arguments are
        // dropped and only the position and size reach MenuButton.
        MenuButton.tab(context, x, y, width, height);
    }

    @Inject(method = "method_58230", at = @At("HEAD"), cancellable = true)
    private void crescent$noPatch(class_332 context, int x, int y, int width, int height, CallbackInfo ci) {
        // Nothing of the vanilla draw is kept.
        ci.cancel();
    }

    @Inject(method = "method_49610", at = @At("HEAD"), cancellable = true)
    private void crescent$underline(class_332 context, class_327 textRenderer, int color, CallbackInfo ci) {
        // The line is drawn from the widget itself; the passed text renderer and color go unused.
        MenuButton.tabLine(context, (class_8209) (Object) this);
        ci.cancel();
    }

    @ModifyExpressionValue(method = "method_49608", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_8209;method_49611()Z"))
    private boolean crescent$level(boolean selected) {
        return false; // Always take the unselected path when drawing the label.
    }

    /**
     * Only the text argument is swapped; the four int arguments of method_75770 keep the values
     * method_49608 computed.
     */
    @ModifyArg(method = "method_49608", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_12225;method_75770(Lnet/minecraft/class_2561;IIII)V"), index = 0)
    private class_2561 crescent$label(class_2561 message) {
        return MenuButton.tabLabel((class_8209) (Object) this);
    }
}
