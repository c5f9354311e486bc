/*
 * Lets HudModule reposition the boss bars. The HEAD hook reports the bars' default area to
 * HudModule.renderState, which may push a matrix, and the RETURN hook pops it. crescent$bossPushed
 * carries whether a push happened from one hook to the other, so each push gets exactly one pop.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.HudElement;
import com.ralrorio.core.module.modules.HudModule;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_332;
import net.minecraft.class_337;
import net.minecraft.class_345;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_337.class)
public class BossBarHudMixin {
    @Shadow @Final Map<UUID, class_345> field_2060;
    @Unique private boolean crescent$bossPushed;

    @Inject(method = "method_1796", at = @At("HEAD"), cancellable = true)
    private void crescent$bossHead(class_332 context, CallbackInfo ci) {
        int count = this.field_2060.size();
        // With no bars there is nothing to place and no push, so vanilla runs untouched.
        if (count == 0) return;

        // Centers the 182-wide bar; a 427-wide screen gives 213 - 91 = 122.
        int centerX = context.method_51421() / 2 - 91;
        int barWidth = 182;
        // Each bar takes 19 pixels of height, so three bars report 57.
        int totalHeight = 19 * count;
        this.crescent$bossPushed = HudModule.renderState(context, HudElement.BOSSBAR, centerX, 12, barWidth, totalHeight, false);
        // A cancel at HEAD returns before the RETURN hook can run, so any push is popped here
        // instead.
        if (HudModule.isVisibleInEditor(HudElement.BOSSBAR)) {
            if (this.crescent$bossPushed) context.method_51448().popMatrix();
            this.crescent$bossPushed = false;
            ci.cancel();
        }
    }

    @Inject(method = "method_1796", at = @At("RETURN"))
    private void crescent$bossReturn(class_332 context, CallbackInfo ci) {
        if (this.crescent$bossPushed) {
            context.method_51448().popMatrix();
            this.crescent$bossPushed = false;
        }
    }
}
