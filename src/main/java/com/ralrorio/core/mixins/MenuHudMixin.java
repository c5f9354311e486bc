/*
 * Cancels the HUD render method_1753 at its start whenever MenuButton.menu accepts the client's
 * current screen, so no part of the HUD is drawn beneath it. The check reruns every frame, so the
 * HUD returns as soon as that screen closes.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.gui.MenuButton;

import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class MenuHudMixin {
    @Inject(method = "method_1753", at = @At("HEAD"), cancellable = true)
    private void crescent$noHudUnderMenu(class_332 ctx, class_9779 tickDeltaManager, CallbackInfo ci) {
        // no HUD while one of our menus is open
        if (MenuButton.menu(class_310.method_1551().field_1755)) ci.cancel();
    }
}
