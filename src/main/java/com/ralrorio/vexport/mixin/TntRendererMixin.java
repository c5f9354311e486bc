/*
 * After class_956's method_4135 has drawn its state, a text label is queued above it, turned by
 * the camera's field_63081 rotation. The label comes from the TntTimerModule held in
 * ModuleRegistry.tntTimer: its text, tint and fade colour are derived from the state's
 * field_53596, and its size from labelScale.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.ModuleRegistry;
import com.ralrorio.vexport.modules.TntTimerModule;

import net.minecraft.class_10075;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import net.minecraft.class_956;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_956.class)
public abstract class TntRendererMixin {
    @Inject(method = "method_4135(Lnet/minecraft/class_10075;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V", at = @At("TAIL"))
    private void crescentVex$timer(class_10075 state, class_4587 matrices, class_11659 queue, class_12075 camera, CallbackInfo ci) {
        TntTimerModule fuse = ModuleRegistry.tntTimer;
        // Returns early when the module is missing or disabled, when field_53332 exceeds 4096 (64
        // times 64), or when field_53596 is zero or below. A positive field_53596 is the only
        // value passed to formatLabel and computeTint.
        if (fuse == null || !fuse.isEnabled() || state.field_53332 > 64.0 * 64.0 || state.field_53596 <= 0.0f) {
            return;
        }

        class_327 font = class_310.method_1551().field_1772;
        String label = fuse.formatLabel(state.field_53596);
        
        // billboarded label above the TNT, facing the camera
        float scale = 0.025f * (float) fuse.labelScale.getValue();
        // This push is matched by the pop after queueing, so the translate, rotation and scale
        // apply only to this label.
        matrices.method_22903();
        matrices.method_46416(0.0f, 1.35f, 0.0f);
        matrices.method_22907(camera.field_63081);
        matrices.method_22905(scale, -scale, scale);
        
        // Shifting x by minus half the text width centres the label on the origin. seeThrough
        // chooses between two class_6415 constants for the text mode.
        queue.method_73478(matrices, -font.method_1727(label) / 2.0f, 0.0f,
                class_5481.method_30747(label, class_2583.field_24360), false,
                fuse.seeThrough.getValue() ? class_327.class_6415.field_33994 : class_327.class_6415.field_33993,
                15728880, fuse.computeTint(state.field_53596), fuse.getFadeColor(), 0);
        matrices.method_22909();
    }
}
