/*
 * Lets HudModule move or hide the EXPERIENCE element by wrapping class_11224.method_70865. The
 * HEAD hook asks HudModule.renderState to prepare a 182 by 5 area at the position that self
 * reports for the window, and the RETURN hook undoes it. crescent$xpPushed carries renderState's
 * result from HEAD to RETURN, and a true result is treated as one pushed matrix that must be
 * popped once.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.HudElement;
import com.ralrorio.core.module.modules.HudModule;

import net.minecraft.class_1041;
import net.minecraft.class_11223;
import net.minecraft.class_11224;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_11224.class)
public class ExperienceBarMixin {
    @Unique
    private boolean crescent$xpPushed;

    @Inject(method = "method_70865", at = @At("HEAD"), cancellable = true)
    private void crescent$xpHead(class_332 guiGraphics, class_9779 deltaTracker, CallbackInfo ci) {
        class_11223 self = (class_11223) (Object) this;
        class_1041 window = class_310.method_1551().method_22683();
        crescent$xpPushed = HudModule.renderState(guiGraphics, HudElement.EXPERIENCE,
                self.method_70864(window), self.method_70867(window), 182, 5, true);
        // When the element shows in the editor, the original draw is cancelled. A cancel at HEAD
        // also skips the RETURN hook, so the pop has to happen here and the flag is cleared.
        if (HudModule.isVisibleInEditor(HudElement.EXPERIENCE)) {
            if (crescent$xpPushed) { guiGraphics.method_51448().popMatrix(); }
            crescent$xpPushed = false;
            ci.cancel();
        }
    }

    @Inject(method = "method_70865", at = @At("RETURN"))
    private void crescent$xpReturn(class_332 guiGraphics, class_9779 deltaTracker, CallbackInfo ci) {
        if (crescent$xpPushed) { guiGraphics.method_51448().popMatrix(); crescent$xpPushed = false; }
    }

}
