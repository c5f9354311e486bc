/*
 * Forwards every call of class_309.method_1466 to CheckActions.recordKey before the original
 * handling, without altering or cancelling it.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.prediction.checks.CheckActions;

import net.minecraft.class_11908;
import net.minecraft.class_309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_309.class)
public abstract class KeyboardAuditMixin {
    @Inject(method = "method_1466(JILnet/minecraft/class_11908;)V", at = @At("HEAD"))
    private void crescent$auditKey(long window, int action, class_11908 input, CallbackInfo ci) {
        // Passes the window handle, the two components of the input record and the action code, in
        // that order.
        CheckActions.recordKey(window, input.comp_4795(), input.comp_4796(), action);
    }
}
