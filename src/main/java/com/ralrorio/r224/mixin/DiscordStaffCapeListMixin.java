/*
 * Intercepts two PremiumCapes lookups, displayName and base, at their start. When
 * DiscordStaffCape.isStaffId accepts the id, the name becomes "Discord Staff Cape" or the base
 * texture becomes DiscordStaffCape.texture, and the original body is skipped. Any other id falls
 * through to the original code unchanged.
 */
package com.ralrorio.r224.mixin;

import com.ralrorio.core.cosmetics.content.PremiumCapes;
import com.ralrorio.roles.DiscordStaffCape;

import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PremiumCapes.class, remap = false)
public abstract class DiscordStaffCapeListMixin
{
    @Inject(method = "displayName", at = @At("HEAD"), cancellable = true)
    private static void crescent224$discordStaffCapeName(String id,
                                                        CallbackInfoReturnable<String> cir)
    {
        // setReturnValue on a cancellable callback ends the target method early with this value.
        if (DiscordStaffCape.isStaffId(id))
            cir.setReturnValue("Discord Staff Cape");
    }

    @Inject(method = "base", at = @At("HEAD"), cancellable = true)
    private static void crescent224$discordStaffCapeTex(String id,
                                                        CallbackInfoReturnable<class_2960> cir)
    {
        if (DiscordStaffCape.isStaffId(id))
            cir.setReturnValue(DiscordStaffCape.texture);
    }
}
