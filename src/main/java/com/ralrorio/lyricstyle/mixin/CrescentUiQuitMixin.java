/*
 * Takes over CrescentUi.button calls whose label starts with "Quit Game" and ends with "##title".
 * It places that button in the right half of a row computed from the title layout, then returns
 * the result of the shadowed button call. Every other label passes through unchanged.
 */
package com.ralrorio.lyricstyle.mixin;

import com.ralrorio.ui.CrescentLayout;
import com.ralrorio.ui.CrescentUi;

import imgui.ImGui;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CrescentUi.class, remap = false)
public abstract class CrescentUiQuitMixin {

    @Shadow private static int extraTitleButtons;
    @Shadow private static int expectedTitleButtons;

    @Shadow
    public static boolean button(String label, String id, float x, float y,
                                 float width, float height, boolean accent, boolean enabled) {
        // Mixin links this stub to the real method, so the body never runs.
        throw new AssertionError();
    }

    @Inject(method = "button(Ljava/lang/String;Ljava/lang/String;FFFFZZ)Z", at = @At("HEAD"),
            cancellable = true)
    private static void crescent$quit(String label, String id, float x, float y,
                                      float width, float height, boolean accent, boolean enabled,
                                      CallbackInfoReturnable<Boolean> cir) {
        // The redraw below passes an empty label, which fails this check and stops the injector
        // from recursing.
        if (label == null || !label.startsWith("Quit Game") || !label.endsWith("##title")) return;
        CrescentLayout.Title layout = CrescentLayout.titleLayout(
                ImGui.getIO().getDisplaySizeX(), ImGui.getIO().getDisplaySizeY(),
                expectedTitleButtons);
        float s = layout.scale();
        // Half the layout width, less a 12-unit gap; a width of 212 gives side 100, so x = left +
        // 112 is the right column.
        float side = (layout.width() - 12f) / 2f;
        // Each extra title button pushes the row down by 40 scaled units; two extras at scale 1
        // put it 204 below the first button.
        float quitY = layout.firstButton() + (124 + extraTitleButtons * 40) * s;
        cir.setReturnValue(button("", id, layout.left() + side + 12f, quitY,
                side, 30f * s, false, enabled));
    }
}
