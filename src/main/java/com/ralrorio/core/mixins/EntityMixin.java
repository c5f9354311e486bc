/*
 * Holds two independent hooks on the base entity class, each gated by a module and falling back to
 * vanilla when the gate is off.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.PlayerFilterModule;
import com.ralrorio.core.render.EffectEngine;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class EntityMixin {

    @Inject(method = "method_5839", at = @At("HEAD"), cancellable = true)
    private void divine$hideSprintDust(CallbackInfo ci) {
        // method_5839 is skipped for every entity while PlayerFilterModule's isIgnoreSleeping
        // setting is on. With no module instance, the vanilla call runs.
        PlayerFilterModule mod = PlayerFilterModule.getInstance();
        if (mod != null && mod.isIgnoreSleeping()) {
            ci.cancel();
        }
    }

    @Inject(method = "method_22861", at = @At("HEAD"), cancellable = true)
    private void crescent$effectOutlineColor(CallbackInfoReturnable<Integer> cir) {
        // A non-zero EffectEngine colour replaces the vanilla result before it is computed. Zero
        // means no override.
        int color = EffectEngine.plainOutline((class_1297) (Object) this);
        if (color != 0)
            cir.setReturnValue(color);
    }
}
