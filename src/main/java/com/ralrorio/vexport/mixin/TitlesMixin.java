/*
 * Wraps two draws of class_329, method_55801 and method_55800, routing the first through
 * HudLayoutModule's primaryHud element and the second through secondaryHud. With the module
 * inactive, both call through unchanged. A hidden element skips its draw entirely; otherwise
 * beginRender and endRender bracket the original call.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.modules.HudLayoutModule;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_329.class)
public abstract class TitlesMixin {
    @WrapMethod(method = "method_55801")
    private void crescentVex$title(class_332 g, class_9779 dt, Operation<Void> original) {
        if (!HudLayoutModule.isHudActive()) {
            original.call(g, dt);
            return;
        }

        HudLayoutModule.ScaledHud primary = HudLayoutModule.instance.primaryHud;
        
        if (primary.isHidden()) {
            return; // hidden — skip rendering
        }

        // beginRender runs only when the draw happens. The finally then pairs each beginRender
        // with exactly one endRender, even if the original throws.
        primary.beginRender(g);

        try {
            original.call(g, dt);
        } finally {
            primary.endRender(g);
        }
    }

    @WrapMethod(method = "method_55800")
    private void crescentVex$actionBar(class_332 g, class_9779 dt, Operation<Void> original) {
        if (!HudLayoutModule.isHudActive()) {
            original.call(g, dt);
            return;
        }
        
        HudLayoutModule.ScaledHud secondary = HudLayoutModule.instance.secondaryHud;
        
        if (secondary.isHidden()) {
            return;
        }
        
        // Same pairing as the first wrapper, using the secondary element.
        secondary.beginRender(g);
        
        try {
            original.call(g, dt);
        } finally {
            secondary.endRender(g);
        }
    }
}
