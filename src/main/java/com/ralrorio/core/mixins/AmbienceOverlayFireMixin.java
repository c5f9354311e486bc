package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.VisualsModule;

import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Recolours the first-person fire overlay: the red/green/blue arguments
 * (indices 0-2) of {@code method_22915} become the configured flame colour,
 * the alpha argument is left unchanged.
 */
@Mixin(class_4603.class)
public abstract class AmbienceOverlayFireMixin {

    @ModifyArgs(
            method = "method_23070",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_4588;method_22915(FFFF)Lnet/minecraft/class_4588;")
    )
    private static void crescent$overrideOverlayFireColor(Args args) {
        VisualsModule visuals = VisualsModule.getInstance();
        if (visuals == null || !visuals.isEnabled() || !visuals.isFireTintEnabled()) {
            return;
        }

        int color = visuals.getFireTintColor();
        args.set(0, ((color >> 16) & 0xFF) / 255.0F);
        args.set(1, ((color >> 8) & 0xFF) / 255.0F);
        args.set(2, (color & 0xFF) / 255.0F);
    }
}
