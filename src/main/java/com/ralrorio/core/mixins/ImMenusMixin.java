/*
 * Rewrites the screen argument at the start of method_1507, so vanilla then opens the replacement
 * instead. Nothing changes while Im.available() is false.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.gui.imgui.Centering;
import com.ralrorio.core.gui.imgui.Im;
import com.ralrorio.core.gui.imgui.ImPlayScreen;
import com.ralrorio.core.gui.imgui.TitleMenu;

import net.minecraft.class_310;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Routes screens to Crescent's own menus when they are available: the title screen, and no screen
 * outside a world, become TitleMenu; a pause screen becomes ImPlayScreen; other screens are
 * replaced when Centering provides a version of them.
 */
@Mixin(class_310.class)
public abstract class ImMenusMixin {

    @ModifyVariable(method = "method_1507", at = @At("HEAD"), argsOnly = true)
    private class_437 crescent$ownMenus(class_437 screen) {
        if (!Im.available()) return screen;
        class_310 self = (class_310) (Object) this;
        // Takes the TitleMenu branch for a class_442 screen, or for a null screen when field_1687
        // is null; a null screen with field_1687 set stays null.
        if (!(screen instanceof class_442) && (screen != null || self.field_1687 != null)) {
            // Only a pause screen whose method_53558 is true becomes ImPlayScreen; others fall
            // through to Centering.
            if (screen instanceof class_433 pause && pause.method_53558()) return new ImPlayScreen();
            class_437 own = screen == null ? null : Centering.ownScreen(screen);
            // Screens Centering has no version of are passed on unchanged.
            return own != null ? own : screen;
        }
        return new TitleMenu();
    }
}
