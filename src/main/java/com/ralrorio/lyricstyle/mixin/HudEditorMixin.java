package com.ralrorio.lyricstyle.mixin;

import com.ralrorio.core.glass.hud.GlassHud;
import com.ralrorio.core.gui.HudScale;

import net.minecraft.class_11909;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.ralrorio.core.gui.lq.HudEditor", remap = false)
public abstract class HudEditorMixin {

    @Shadow private GlassHud ed;
    @Shadow private int[] bar;
    @Shadow private int[] reset;
    @Shadow private int[] done;

    @Shadow private static class_11909 virtual(class_11909 click) {
        throw new AssertionError();
    }

    @Shadow private static boolean in(int[] r, double mx, double my) {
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
        return h > 0 ? Math.max(42, h - 16) : HudScale.toVirtual(physical);
    }

    @Inject(method = "method_25402(Lnet/minecraft/class_11909;Z)Z",
            at = @At("HEAD"), cancellable = true)
    private void crescent$passThroughBar(class_11909 click, boolean isInside,
                                         CallbackInfoReturnable<Boolean> cir) {
        if (bar == null || ed == null) return;
        class_11909 v = virtual(click);
        double x = v.comp_4798();
        double y = v.comp_4799();
        if (!in(bar, x, y)) return;
        boolean primary = v.method_74245() == 0;
        if (primary && done != null && in(done, x, y)) return;
        if (primary && ed.current() != null && reset != null && in(reset, x, y)) return;
        if (ed.method_25402(v, isInside)) cir.setReturnValue(true);
    }
}
