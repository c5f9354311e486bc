/*
 * Makes the shell's key-name lookup always return the result of KeyNames.keyName for the given key
 * code, so the original method body never runs.
 */
package com.ralrorio.keynames.mixin;

import com.ralrorio.core.gui.shell.Switches;
import com.ralrorio.keynames.KeyNames;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Routes the shell's key-name helper through {@link KeyNames}.
 */
@Mixin(value = Switches.class, remap = false)
public class SwitchesMixin {

    /**
     * Injecting at HEAD with cancellable set lets the callback supply the return value before any
     * of the original method's code executes.
     */
    @Inject(method = "keyName(I)Ljava/lang/String;", at = @At("HEAD"), cancellable = true)
    private static void crescent$keyName(int code, CallbackInfoReturnable<String> cir) {
        // Setting a return value on a cancellable callback cancels the original method, so this
        // result is the one callers receive.
        cir.setReturnValue(KeyNames.keyName(code));
    }
}
