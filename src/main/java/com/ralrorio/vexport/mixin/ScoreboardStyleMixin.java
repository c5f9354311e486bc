/*
 * Five wrappers sit around calls inside class_329's method_1757 and read HudOverlayModule.instance
 * on each call, changing nothing unless isHudActive() is true. As the code uses them: hideNumbers
 * blanks score numbers, both through the number format and by skipping the third text draw;
 * showTitle false hides the title fill and title text; recolorTitle recolours the title fill
 * with titleColor; forceShadow forces shadows on all three text draws. The ordinal values pick
 * the first fill call and the first, second and third text draws, so they depend on the call order
 * inside method_1757.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.modules.HudOverlayModule;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9020;
import net.minecraft.class_9022;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Applies HudOverlayModule's sidebar style options inside method_1757. */
@Mixin(class_329.class)
public abstract class ScoreboardStyleMixin {
    /**
     * Hides the score numbers by handing the scoreboard the blank number format.
     */
    @WrapOperation(
            method = "method_1757",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_266;method_55380(Lnet/minecraft/class_9022;)Lnet/minecraft/class_9022;"))
    private class_9022 crescentVex$blankNumbers(class_266 objective, class_9022 fallback,
                                                 Operation<class_9022> original) {
        // While this setting is on, method_55380 is not called and field_47557 is returned
        // regardless of the objective or the fallback.
        if (HudOverlayModule.isHudActive() && HudOverlayModule.instance.hideNumbers.getValue()) {
            return class_9020.field_47557;
        }
        return original.call(objective, fallback);
    }

    /**
     * Recolours the title-row background fill, or skips it when the title is hidden.
     */
    @WrapOperation(
            method = "method_1757",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_332;method_25294(IIIII)V",
                     ordinal = 0))
    private void crescentVex$titleBg(class_332 g, int x1, int y1, int x2, int y2, int color,
                                     Operation<Void> original) {
        if (HudOverlayModule.isHudActive()) {
            HudOverlayModule overlay = HudOverlayModule.instance;

            // Returning without calling the original skips the fill entirely. The recolour below
            // is reached only while the title is shown.
            if (!overlay.showTitle.getValue()) { // title hidden — draw nothing
                return;
            }

            if (overlay.recolorTitle.getValue()) {
                // Only the colour argument changes; the rectangle bounds pass through as given.
                color = overlay.titleColor.getArgb();
            }
        }
        original.call(g, x1, y1, x2, y2, color);
    }

    /**
     * Title text: skipped when the title is hidden, shadow can be forced on.
     */
    @WrapOperation(
            method = "method_1757",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_332;method_51439(Lnet/minecraft/class_327;Lnet/minecraft/class_2561;IIIZ)V",
                     ordinal = 0))
    private void crescentVex$title(class_332 g, class_327 font, class_2561 text,
                                   int x, int y, int color, boolean shadow, Operation<Void> original) {
        if (HudOverlayModule.isHudActive()) {
            HudOverlayModule o = HudOverlayModule.instance;

            if (!o.showTitle.getValue()) {
                return; // title hidden
            }

            // The OR can only turn shadow on. With forceShadow false the caller's flag is kept,
            // so a shadow the caller asked for is never removed.
            shadow |= o.forceShadow.getValue();
        }
        original.call(g, font, text, x, y, color, shadow);
    }

    @WrapOperation(
            method = "method_1757",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_332;method_51439(Lnet/minecraft/class_327;Lnet/minecraft/class_2561;IIIZ)V",
                     ordinal = 1))
    private void crescentVex$name(class_332 g, class_327 font, class_2561 text,
                                  int x, int y, int color, boolean shadow, Operation<Void> original) {
        if (HudOverlayModule.isHudActive()) {
            // Same rule as the title: under forceShadow the name row gains a shadow but never
            // loses one.
            shadow |= HudOverlayModule.instance.forceShadow.getValue();
        }
        original.call(g, font, text, x, y, color, shadow);
    }

    @WrapOperation(
            method = "method_1757",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/class_332;method_51439(Lnet/minecraft/class_327;Lnet/minecraft/class_2561;IIIZ)V",
                     ordinal = 2))
    private void crescentVex$number(class_332 g, class_327 font, class_2561 text,
                                    int x, int y, int color, boolean shadow, Operation<Void> original) {
        if (HudOverlayModule.isHudActive()) {
            // Checked before the shadow step because a skipped draw needs no shadow. This keeps
            // the number text in step with the blank format chosen in crescentVex$blankNumbers.
            if (HudOverlayModule.instance.hideNumbers.getValue()) {
                return; // score numbers hidden
            }
            
            shadow |= HudOverlayModule.instance.forceShadow.getValue();
        }
        original.call(g, font, text, x, y, color, shadow);
    }
}
