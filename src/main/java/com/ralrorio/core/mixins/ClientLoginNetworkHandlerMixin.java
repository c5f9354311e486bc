/*
 * After method_2892 builds a disconnect reason from the profile name, checks whether that reason
 * is the invalid-session login failure and, if so, asks AccountFlow to renew the session. The
 * returned reason is left unchanged.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.gui.shell.AccountFlow;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_635;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_635.class)
public abstract class ClientLoginNetworkHandlerMixin {
    @Inject(method = "method_2892(Ljava/lang/String;)Lnet/minecraft/class_2561;", at = @At("RETURN"))
    private void crescent$renewSession(String profileName, CallbackInfoReturnable<class_2561> cir) {
        if (crescent$invalidSession(cir.getReturnValue())) AccountFlow.renewSession();
    }

    @Unique
    private static boolean crescent$invalidSession(class_2561 reason) {
        // Only a class_2588 translatable reason can match; null or any other content returns
        // false.
        if (!(reason != null && reason.method_10851() instanceof class_2588 disconnect)) return false;
        // The key is looked for among the reason's arguments, not on the reason itself; a reason
        // whose arguments include text keyed disconnect.loginFailedInfo.invalidSession returns
        // true, and arguments that are not class_2561 are skipped.
        for (Object arg : disconnect.method_11023()) {
            if (arg instanceof class_2561 text && text.method_10851() instanceof class_2588 info
                    && "disconnect.loginFailedInfo.invalidSession".equals(info.method_11022())) return true;
        }
        return false;
    }
}
