/*
 * Takes over cape drawing in method_4177. The vanilla cape is skipped whenever EntityHighlight is
 * renderable, and otherwise CapeRenderer gets the first chance to draw using the shadowed model
 * field_53206. Vanilla runs only when CapeRenderer returns false.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.cosmetics.renderer.cape.CapeRenderer;
import com.ralrorio.core.module.modules.EntityHighlight;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_4587;
import net.minecraft.class_572;
import net.minecraft.class_972;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_972.class)
public abstract class CapeFeatureRendererMixin {
    @Shadow @Final private class_572<class_10055> field_53206;

    @Inject(method = "method_4177(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;ILnet/minecraft/class_10055;FF)V", at = @At("HEAD"), cancellable = true)
    private void crescent$renderCape(
        class_4587 matrices, class_11659 vertexConsumers, int light, class_10055 state,
        float limbAngle, float limbDistance, CallbackInfo ci
    ) {
        EntityHighlight highlight = EntityHighlight.getInstance();
        // getInstance may return null, which counts as no highlight.
        if (highlight != null && highlight.isRenderable()) {
            ci.cancel();
            return;
        }
        // A true return means CapeRenderer drew the cape, so vanilla must not draw a second one.
        if (CapeRenderer.render(matrices, vertexConsumers, light, state, this.field_53206)) ci.cancel();
    }
}
