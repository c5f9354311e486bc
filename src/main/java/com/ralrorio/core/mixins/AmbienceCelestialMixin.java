/*
 * Two constant modifiers replace the literal sizes 30 and 20 in method_62303 and method_62304 with
 * scaled values, and both read the shared VisualsModule singleton on every call. When the module
 * is missing or disabled, or its celestial option is off, the literal passes through unchanged.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.VisualsModule;

import net.minecraft.class_9975;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Scales the hard-coded sun and moon sizes while the module's celestial
 * option is enabled.
 */
@Mixin(class_9975.class)
public abstract class AmbienceCelestialMixin {

    /** Hard-coded sun size (30) inside {@code method_62303}. */
    @ModifyConstant(method = "method_62303(FLnet/minecraft/class_4587;)V", constant = @Constant(floatValue = 30.0F))
    private float crescent$sunSize(float size) {
        VisualsModule visuals = VisualsModule.getInstance();
        // The sun's factor comes from getSunScale, so a factor of 2 turns the literal 30 into
        // 60.
        return visuals != null && visuals.isEnabled() && visuals.isCelestialEnabled()
                ? size * visuals.getSunScale()
                : size;
    }

    /** Hard-coded moon size (20) inside {@code method_62304}. */
    @ModifyConstant(method = "method_62304(Lnet/minecraft/class_12131;FLnet/minecraft/class_4587;)V", constant = @Constant(floatValue = 20.0F))
    private float crescent$moonSize(float size) {
        VisualsModule visuals = VisualsModule.getInstance();
        // The moon uses getMoonScale rather than getSunScale, so the two bodies scale
        // independently; a scale of 0.5 turns 20 into 10.
        return visuals != null && visuals.isEnabled() && visuals.isCelestialEnabled()
                ? size * visuals.getMoonScale()
                : size;
    }
}
