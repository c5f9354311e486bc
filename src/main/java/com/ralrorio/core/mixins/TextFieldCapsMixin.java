/*
 * Hooks the head of method_25400 on class_342 and forwards comp_4793 and comp_4794 of each input
 * to ChatCommandCase.updateCasing, but only while field_1755 holds a class_408.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.chat.ChatCommandCase;

import net.minecraft.class_11905;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_408;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Passes each typed character's input state to {@link ChatCommandCase} while
 * the chat screen is open. Reads only - never consumes the press - so all
 * normal typing still reaches the field untouched.
 */
@Mixin(class_342.class)
public abstract class TextFieldCapsMixin
{
    @Inject(method = "method_25400", at = @At("HEAD"))
    private void crescent$capsState(class_11905 input, CallbackInfoReturnable<Boolean> cir)
    {
        // On any other screen the call is skipped, so typing there leaves the casing state in
        // ChatCommandCase as it was.
        if (class_310.method_1551().field_1755 instanceof class_408)
            ChatCommandCase.updateCasing(input.comp_4793(), input.comp_4794());
    }
}
