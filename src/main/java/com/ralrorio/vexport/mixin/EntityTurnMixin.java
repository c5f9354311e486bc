package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.ModuleRegistry;
import com.ralrorio.vexport.modules.Freelook;

import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public abstract class EntityTurnMixin {

    @Inject(method = "method_5872", at = @At("HEAD"), cancellable = true)
    private void crescentVex$freelook(final double dx, final double dy, final CallbackInfo ci) {
        if (Freelook.isActive() && (Object) this == class_310.method_1551().field_1724 && ModuleRegistry.speedHud != null) {
            ModuleRegistry.speedHud.applyTurn(dx, dy);
            ci.cancel();
        }
    }
}
