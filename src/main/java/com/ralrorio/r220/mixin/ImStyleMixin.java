/*
 * Reapplies the thin scrollbar setting to the global ImGui style each time Im.restyle returns,
 * laying it over whatever restyle set.
 */
package com.ralrorio.r220.mixin;

import com.ralrorio.core.gui.imgui.Im;
import com.ralrorio.bootstrap.ImGuiStyling;

import imgui.ImGui;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Im.class, remap = false)
public abstract class ImStyleMixin {

    @Inject(method = "restyle", at = @At("RETURN"))
    private static void crescent220$scrollStyle(CallbackInfo ci) {
        // Any Throwable is swallowed, so a styling failure cannot break the restyle call.
        try {
            ImGuiStyling.applyThinScrollbar(ImGui.getStyle());
        } catch (Throwable ignored) {}
    }
}
