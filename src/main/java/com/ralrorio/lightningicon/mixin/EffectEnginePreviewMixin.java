/*
 * Intercepts the effect engine's static preview so that lightning effects are previewed with the
 * voxel icon. Other effects pass through to the engine's own preview unchanged.
 */
package com.ralrorio.lightningicon.mixin;

import com.ralrorio.core.render.EffectEngine;
import com.ralrorio.core.render.EffectEngine.Effect;
import com.ralrorio.core.render.EffectEngine.PreviewSink;
import com.ralrorio.lightningicon.LightningIcon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * With remap disabled, the target method is matched by the plain descriptor written in the
 * injection.
 */
@Mixin(value = EffectEngine.class, remap = false)
public class EffectEnginePreviewMixin {

    /** Replaces the preview of lightning effects with the voxel icon. */
    @Inject(method = "preview(Lcom/ralrorio/core/render/EffectEngine$Effect;FLcom/ralrorio/core/render/EffectEngine$PreviewSink;)V",
        at = @At("HEAD"), cancellable = true)
    private static void crescent$lightningPreview(Effect effect, float size, PreviewSink sink, CallbackInfo info) {
        // Returning without cancelling lets the engine's own preview run for every effect that is
        // not a lightning effect.
        if (!LightningIcon.isEnabled(effect)) return;

        // The icon draws its voxels into the same sink the engine would have used.
        LightningIcon.renderPreview(sink, size);
        // Cancelling here stops the engine's own preview from also drawing over the icon.
        info.cancel();
    }
}
