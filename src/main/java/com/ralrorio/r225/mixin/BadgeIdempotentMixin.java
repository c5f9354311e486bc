/*
 * Makes NametagsModule.beforeName return its input untouched when the text before buffUsername
 * already ends in a badge icon, ignoring trailing separators. Otherwise the original method runs,
 * so a name already showing an icon in that position passes through as is.
 */
package com.ralrorio.r225.mixin;

import com.ralrorio.core.module.modules.NametagsModule;
import com.ralrorio.r225.BadgeIconText;

import java.util.UUID;

import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = NametagsModule.class, remap = false)
public abstract class BadgeIdempotentMixin
{
    @Inject(method = "beforeName", at = @At("HEAD"), cancellable = true)
    private static void crescent225$skipIfAlreadyBadged(class_2561 original,
                                                        String buffUsername,
                                                        UUID player,
                                                        class_2561 lastDisplayName,
                                                        CallbackInfoReturnable<class_2561> cir)
    {
        // A null original makes the check false, so the original method handles it.
        if (BadgeIconText.endsWithIconBefore(original, buffUsername))
            cir.setReturnValue(original);
    }
}
