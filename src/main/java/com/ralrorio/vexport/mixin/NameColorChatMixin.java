package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.namecolor.NameColors;

import net.minecraft.class_2561;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Chat: the first online player's name in an incoming line gets their gradient look. */
@Mixin(class_338.class)
public abstract class NameColorChatMixin {

    @ModifyVariable(method = "method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private class_2561 crescentVex$gradientChat(final class_2561 message) {
        return NameColors.colorMessage(message);
    }
}
