/*
 * Before vanilla logic runs, forces class_310's method_27022 check to true for any entity that
 * EffectEngine.plainOutline gives a non-zero colour. A zero result leaves the vanilla answer in
 * place, so an effect colour of exactly 0 can never force the outline.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.render.EffectEngine;

import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public abstract class EffectOutlineMixin {

    /** Forces the outline on for entities that have an effect outline colour. */
    @Inject(method = "method_27022", at = @At("HEAD"), cancellable = true)
    private void crescent$effectOutline(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        if (EffectEngine.plainOutline(entity) != 0)
            cir.setReturnValue(true);
    }
}
