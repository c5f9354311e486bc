/*
 * Turns off type-to-search on the hotbar screen only. The HEAD hook cancels typeToSearch when the
 * running ImScreen instance is a HotbarScreen; every other screen keeps the original behaviour.
 */
package com.ralrorio.r220.mixin;

import com.ralrorio.clickgui.hotbar.HotbarScreen;
import com.ralrorio.core.gui.imgui.ImScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ImScreen.class, remap = false)
public abstract class ImScreenSearchMixin {

    @Inject(method = "typeToSearch", at = @At("HEAD"), cancellable = true)
    private void crescent220$noHotbarSearch(CallbackInfo ci) {
        if ((Object) this instanceof HotbarScreen) ci.cancel();
    }
}
