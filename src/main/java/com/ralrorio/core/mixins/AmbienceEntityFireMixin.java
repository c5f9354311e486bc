/*
 * One static argument modifier rewrites the int colour handed to method_39415 inside method_73004,
 * gated by VisualsModule and its particles toggle.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.VisualsModule;

import net.minecraft.class_11685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Recolours the in-world burning-entity flame: the colour passed to
 * {@code method_39415} is replaced with the configured flame colour at full
 * alpha.
 */
@Mixin(class_11685.class)
public abstract class AmbienceEntityFireMixin {

    @ModifyArg(
            method = "method_73004",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_4588;method_39415(I)Lnet/minecraft/class_4588;"),
            index = 0)
    private static int crescent$overrideEntityFireColor(int color) {
        VisualsModule visuals = VisualsModule.getInstance();
        // Only the low 24 RGB bits of the setting are kept and the alpha is forced to 0xFF, so
        // 0x00FF8800 becomes 0xFFFF8800; any alpha stored in the setting is ignored.
        return visuals != null && visuals.isEnabled() && visuals.isFireTintEnabled() ? 0xFF000000 | (visuals.getFireTintColor() & 0xFFFFFF) : color;
    }
}
