package com.ralrorio.lyricstyle.mixin;

import com.ralrorio.core.glass.hud.GlassHud;
import com.ralrorio.core.gui.HudScale;

import net.minecraft.class_11909;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Changes the HUD editor in two ways. The bar's vertical position comes from the virtual screen
 * height when that is known. Clicks inside the bar, other than primary clicks on the done or reset
 * buttons, are offered first to the glass HUD and cancel the editor's own handling if the HUD
 * consumes them.
 */
@Mixin(targets = "com.ralrorio.core.gui.hud.HudEditor", remap = false)
public abstract class HudEditorMixin {

    @Shadow @Final private GlassHud hud;
    @Shadow private int[] bar;
    @Shadow private int[] reset;
    @Shadow private int[] done;

    @Shadow private static class_11909 virt(class_11909 click) {
        throw new AssertionError();
    }

    @Shadow private static boolean contains(int[] r, double mx, double my) {
        throw new AssertionError();
    }

    // Keeps the bar near the bottom of the virtual screen when its height is known.
    @Redirect(
        method = "bar(Lnet/minecraft/class_332;IIZ)V",
        at = @At(
            value = "INVOKE",
            target = "Lcom/ralrorio/core/gui/HudScale;toVirtual(D)D"
        )
    )
    private double crescent$barBottom(double physical) {
        int h = HudScale.height();
        // Height 240 gives 224 and height 50 gives the minimum of 42; a height of zero or less
        // falls back to the original conversion.
        return h > 0 ? Math.max(42, h - 16) : HudScale.toVirtual(physical);
    }

    @Inject(method = "method_25402(Lnet/minecraft/class_11909;Z)Z",
            at = @At("HEAD"), cancellable = true)
    private void crescent$passThroughBar(class_11909 click, boolean isInside,
                                         CallbackInfoReturnable<Boolean> cir) {
        // Without a bar rectangle or a HUD, the click goes to the editor untouched.
        if (bar == null || hud == null) return;
        class_11909 v = virt(click);
        double x = v.comp_4798();
        double y = v.comp_4799();
        if (!contains(bar, x, y)) return;
        boolean primary = v.method_74245() == 0;
        // Returning here leaves done and reset clicks to the editor's own handler; reset counts
        // only while the HUD has a selection.
        if (primary && done != null && contains(done, x, y)) return;
        if (primary && hud.selected() != null && reset != null && contains(reset, x, y)) return;
        // If the HUD does not consume the click, the editor's original handling still runs.
        if (hud.method_25402(v, isInside)) cir.setReturnValue(true);
    }
}
