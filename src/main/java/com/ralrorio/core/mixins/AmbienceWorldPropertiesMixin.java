/*
 * Replaces the double returned by method_28105 on class_638.class_5271 after vanilla has computed
 * it, using a VisualsModule setting.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.VisualsModule;

import net.minecraft.class_5539;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_638.class_5271.class)
public abstract class AmbienceWorldPropertiesMixin {

    @Inject(method = "method_28105", at = @At("RETURN"), cancellable = true)
    private void crescent$overrideSkyDarknessHeight(class_5539 cameraPos, CallbackInfoReturnable<Double> cir) {
        VisualsModule visuals = VisualsModule.getInstance();
        if (visuals == null || !visuals.isEnabled()) {
            return;
        }
        // Either the overworld sky option or the tracers option triggers the override. The value is
        // getTracersWidth widened to double, the same setting the fog hook subtracts from sky fog;
        // otherwise the computed value is returned.
        if (visuals.isOverworldSkyTintEnabled() || visuals.isTracersEnabled()) {
            cir.setReturnValue((double) visuals.getTracersWidth());
        }
    }
}
