/*
 * A RETURN injection on ModuleManager's constructor runs both cape registration calls right after
 * construction, shop capes first and then the catalog texture.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.core.module.ModuleManager;
import com.ralrorio.vexport.capes.CapeCatalog;
import com.ralrorio.vexport.capes.ShopCapes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registers the shop capes and the cape catalog once {@link ModuleManager} has
 * been constructed.
 */
@Mixin(value = ModuleManager.class, remap = false)
@SuppressWarnings("unused")
public abstract class ShopCapesBootMixin {

    @Inject(method = "<init>", at = @At("RETURN"), remap = false)
    private void crescentShop$register(CallbackInfo ci) {
        // At RETURN the calls run after any path through the constructor completes, and every
        // ModuleManager construction runs them again.
        ShopCapes.registerCapes();
        CapeCatalog.registerTexture();
    }
}
