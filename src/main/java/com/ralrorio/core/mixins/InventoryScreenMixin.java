/*
 * Applies to both class_490 and class_481 and intercepts the call to class_490.method_2486 inside
 * method_2389. While PlayerModule is enabled, that call never happens. If the module is also not
 * toggled, the same rectangle is filled instead.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.PlayerModule;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1309;
import net.minecraft.class_332;
import net.minecraft.class_481;
import net.minecraft.class_490;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin({class_490.class, class_481.class})
public abstract class InventoryScreenMixin {
    @WrapOperation(method = "method_2389", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_490;method_2486(Lnet/minecraft/class_332;IIIIIFFFLnet/minecraft/class_1309;)V"))
    private void divine$hidePlayerPreview(class_332 context, int x1, int y1, int x2, int y2, int size, float mouseX, float mouseY, float tickDelta, class_1309 entity, Operation<Void> original) {
        PlayerModule module = PlayerModule.getInstance();
        if (module != null && module.isEnabled()) {
            // 0xFF000000 in the context's ARGB format is opaque black. It covers the box from (x1,
            // y1) to (x2, y2) that the skipped call would have drawn into.
            if (!module.isToggled()) context.method_25294(x1, y1, x2, y2, 0xFF000000);
            return;
        }
        // With no module or a disabled one, all ten arguments are forwarded unchanged.
        original.call(context, x1, y1, x2, y2, size, mouseX, mouseY, tickDelta, entity);
    }
}
