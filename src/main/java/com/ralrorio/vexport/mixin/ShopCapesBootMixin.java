/*
 * A RETURN injection on ModuleManager's constructor runs both cape registration calls right after
 * construction, shop capes first and then the catalog texture, then adds the vexport modules.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleManager;
import com.ralrorio.vexport.ModuleRegistry;
import com.ralrorio.vexport.capes.CapeCatalog;
import com.ralrorio.vexport.capes.ShopCapes;

import java.util.List;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registers the shop capes and the cape catalog, and the vexport modules, once
 * {@link ModuleManager} has been constructed.
 */
@Mixin(value = ModuleManager.class, remap = false)
@SuppressWarnings("unused")
public abstract class ShopCapesBootMixin {

    @Shadow @Final private List<Module> modules;

    @Inject(method = "<init>", at = @At("RETURN"), remap = false)
    private void crescentShop$register(CallbackInfo ci) {
        // At RETURN the calls run after any path through the constructor completes, and every
        // ModuleManager construction runs them again.
        ShopCapes.registerCapes();
        CapeCatalog.registerTexture();
        ModuleRegistry.register(this.modules);
    }
}
