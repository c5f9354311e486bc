/*
 * While WhatsNew217 is visible, the title menu's call to WhatsNew.fresh gets an empty list, so
 * only one announcement is shown at a time. WhatsNew217 is rendered at the end of each draw and is
 * told whether the menu's own dialog is open.
 */
package com.ralrorio.lyricstyle.mixin;

import com.ralrorio.core.gui.WhatsNew;
import com.ralrorio.core.gui.imgui.TitleMenu;
import com.ralrorio.lyricstyle.title.WhatsNew217;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TitleMenu.class, remap = false)
public abstract class TitleMenu217Mixin {

    @Shadow private String dialog;

    @Redirect(
        method = "draw()V",
        at = @At(
            value = "INVOKE",
            target = "Lcom/ralrorio/core/gui/WhatsNew;fresh()Ljava/util/List;"
        )
    )
    private List crescent$oneAnnouncement() {
        if (WhatsNew217.isVisible()) return List.of();
        return WhatsNew.fresh();
    }

    @Inject(method = "draw()V", at = @At("TAIL"))
    private void crescent$whatsNew217(CallbackInfo ci) {
        WhatsNew217.render(dialog != null);
    }
}
