/*
 * Adjusts the frame rate limit mode that method_66514 returns, after vanilla has chosen it.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.gui.imgui.ImScreen;

import net.minecraft.class_310;
import net.minecraft.class_9919;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// while an ImScreen is open, lift the menu frame rate limit
@Mixin(class_9919.class)
public class MenuFpsMixin {
    @Inject(method = "method_66514", at = @At("RETURN"), cancellable = true)
    private void crescent$unlockMenus(CallbackInfoReturnable<class_9919.class_10601> cir) {
        class_310 client = class_310.method_1551();

        // Only a field_55847 result is changed, and only when method_18506 returns null and the
        // open screen field_1755 is an ImScreen; every other case keeps vanilla's choice.
        if (cir.getReturnValue() == class_9919.class_10601.field_55847
            && client.method_18506() == null
            && client.field_1755 instanceof ImScreen) {
            cir.setReturnValue(class_9919.class_10601.field_55843);
        }
    }
}
