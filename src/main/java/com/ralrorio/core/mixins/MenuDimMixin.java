/*
 * Once a screen's method_25420 has drawn, fills the whole screen with a translucent dark color
 * when a world is loaded and MenuButton.menu accepts the screen. Drawing at TAIL puts the tint
 * over everything that method drew; with no world loaded nothing is added.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.gui.MenuButton;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_437.class)
public class MenuDimMixin {
    @Inject(method = "method_25420", at = @At("TAIL"))
    private void crescent$menuDim(class_332 ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        class_437 screen = (class_437)(Object)this;

        // Both conditions are rechecked on every draw, so the tint follows world loading and
        // screen changes immediately.
        if (class_310.method_1551().field_1687 != null && MenuButton.menu(screen)) {
            // dark tint over the world behind the menu
            ctx.method_25294(0, 0, screen.field_22789, screen.field_22790, 0x9E05060A);
        }
    }
}
