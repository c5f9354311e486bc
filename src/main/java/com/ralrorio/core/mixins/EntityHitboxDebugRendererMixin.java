/*
 * Cancels method_23109 at its start whenever EntityHighlight.getInstance gives a non-null instance
 * that reports isEnabled. With no instance, or a disabled one, the vanilla hitbox drawing
 * proceeds. Because the check runs on every call, toggling the module takes effect on the next
 * frame.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.EntityHighlight;

import net.minecraft.class_12021;
import net.minecraft.class_12155;
import net.minecraft.class_4604;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Suppresses vanilla hitbox rendering while EntityHighlight is enabled. */
@Mixin(class_12155.class)
public abstract class EntityHitboxDebugRendererMixin {

    @Inject(method = "method_23109", at = @At("HEAD"), cancellable = true)
    private void crescent$replaceVanillaHitboxes(double cameraX, double cameraY, double cameraZ, class_12021 capturedEntities,
                                                 class_4604 frustum, float alpha, CallbackInfo ci) {
        EntityHighlight highlight = EntityHighlight.getInstance();
        if (highlight != null && highlight.isEnabled()) ci.cancel();
    }
}
