/*
 * At the tail of every class_437 method_25394, ScreenOverlay draws using the screen's field_22789,
 * then Notifier draws.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.gui.Notifier;
import com.ralrorio.core.gui.ScreenOverlay;

import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_437.class)
public abstract class ScreenUpdatePromptMixin {
    /**
     * Draws the update prompt and notifications on top of every screen.
     */
    @Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
    private void crescent$drawUpdatePrompt(class_332 context, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // TAIL runs once the original method_25394 body has run. ScreenOverlay goes before
        // Notifier, so notifications are drawn last.
        ScreenOverlay.draw(context, ((class_437) (Object) this).field_22789);
        Notifier.draw(context);
    }
}
