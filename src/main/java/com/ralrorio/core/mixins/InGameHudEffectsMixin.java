/*
 * Intercepts method_1765, which draws the status-effect icons. The call is cancelled while the
 * potion HUD module is enabled and visible, or while the editor shows the EFFECTS element.
 * Otherwise the HEAD hook measures the vanilla grid and asks HudModule.renderState to place it,
 * recording whether a matrix was pushed. The RETURN hook then pops that matrix.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.HudElement;
import com.ralrorio.core.module.modules.HudModule;
import com.ralrorio.core.module.modules.PotionHudModule;

import net.minecraft.class_1293;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides the vanilla status-effect icons while the potion HUD module shows its own, and otherwise
 * lets the HUD layout position them.
 */
@Mixin(class_329.class)
public class InGameHudEffectsMixin {

    /**
     * Carries the renderState result from the HEAD hook to the RETURN hook of the same call.
     */
    @Unique
    private boolean crescent$effectsPushed;

    @Inject(method = "method_1765", at = @At("HEAD"), cancellable = true)
    private void crescent$effectsHead(class_332 context, class_9779 ticks, CallbackInfo ci) {
        // Reset first because the cancel paths below return before renderState, and a leftover
        // true would cause an unmatched pop.
        this.crescent$effectsPushed = false;
        PotionHudModule ph = PotionHudModule.getInstance();
        if (ph != null && ph.isEnabled() && ph.isVisible()) {
            ci.cancel();
            return;
        }
        if (HudModule.isVisibleInEditor(HudElement.EFFECTS)) {
            ci.cancel();
            return;
        }
        // Size of the vanilla grid: one row per effect category, one column per effect.
        int beneficial = 0;
        int harmful = 0;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
            for (class_1293 ef : mc.field_1724.method_6026()) {
                // Effects whose method_5592 is false are not counted toward the grid.
                if (!ef.method_5592()) continue;
                if (ef.method_5579().comp_349().method_5573()) beneficial++;
                else harmful++;
            }
        }
        // With no counted effects no state is pushed, so the RETURN hook sees false and pops
        // nothing.
        if (beneficial + harmful == 0) return;
        int slots = Math.max(beneficial, harmful);
        // For example, 3 beneficial and 1 harmful give slots 3 and rows 2, so the box is 75 by 52,
        // placed at x = screen width - 75, y = 1.
        int rows = beneficial > 0 && harmful > 0 ? 2 : 1;
        this.crescent$effectsPushed = HudModule.renderState(context, HudElement.EFFECTS,
                context.method_51421() - 25 * slots, 1, 25 * slots, 26 * rows, false);
    }

    @Inject(method = "method_1765", at = @At("RETURN"))
    private void crescent$effectsReturn(class_332 context, class_9779 ticks, CallbackInfo ci) {
        // Only a true renderState result sets the flag, so each pop matches exactly one such call.
        if (this.crescent$effectsPushed) {
            context.method_51448().popMatrix();
            this.crescent$effectsPushed = false;
        }
    }
}
