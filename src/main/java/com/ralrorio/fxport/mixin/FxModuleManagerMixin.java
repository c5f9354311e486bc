package com.ralrorio.fxport.mixin;

import com.ralrorio.core.module.ModuleManager;
import com.ralrorio.fxport.FxPort;

import java.util.List;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ModuleManager.class, remap = false)
public abstract class FxModuleManagerMixin {

    @Shadow @Final private List<com.ralrorio.core.module.Module> modules;

    @Inject(method = "<init>", at = @At("RETURN"), remap = false)
    private void crescentFx$register(CallbackInfo ci) {
        FxPort.register(this.modules);
    }
}
