/*
 * Hooks the head of class_3304's method_18232, so AssetWhitelist.reload receives the resource
 * manager on every call, before the original body runs. Nothing is cancelled or changed.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.assets.AssetWhitelist;

import net.minecraft.class_3300;
import net.minecraft.class_3304;
import net.minecraft.class_4011;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3304.class)
public class ReloadableResourceManagerImplMixin {
    @Inject(method = "method_18232", at = @At("HEAD"))
    private void divine$onReloadStart(CallbackInfoReturnable<class_4011> cir) {
        AssetWhitelist.reload((class_3300) (Object) this);
    }
}
