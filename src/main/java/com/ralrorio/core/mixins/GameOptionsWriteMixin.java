/*
 * Brackets every class_315.method_1640 call: FullbrightModule.applyGamma(true) runs first and
 * applyGamma(false) runs after a normal return. The body therefore runs under the state set by the
 * true call. If method_1640 throws, the RETURN hook does not run and the false call is skipped.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.FullbrightModule;

import net.minecraft.class_315;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_315.class)
public class GameOptionsWriteMixin {

    @Inject(method = "method_1640()V", at = @At("HEAD"))
    private void crescent$realGamma(CallbackInfo ci) {
        FullbrightModule.applyGamma(true);
    }

    @Inject(method = "method_1640()V", at = @At("RETURN"))
    private void crescent$boostGamma(CallbackInfo ci) {
        FullbrightModule.applyGamma(false);
    }
}
