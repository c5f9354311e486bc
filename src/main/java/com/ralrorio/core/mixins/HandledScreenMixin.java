/*
 * After vanilla draws each slot of a handled screen, two extra layers may be drawn at that slot's
 * field_7873 and field_7872 position. First comes the PotionHotbarOverlay background, tinted by
 * the colour found for the slot's stack. Then comes the item highlight that HudManager returns for
 * that stack.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.hud.HudManager;
import com.ralrorio.core.hud.ItemHighlightRenderer;
import com.ralrorio.core.hud.ItemHighlights;
import com.ralrorio.core.module.modules.HudModule2;
import com.ralrorio.core.module.modules.PotionHotbarOverlay;

import net.minecraft.class_1735;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_465.class)
public abstract class HandledScreenMixin {

    /**
     * Draws the PotionHotbarOverlay slot background and the item highlight on each slot; each is
     * skipped when its module is off.
     */
    @Inject(method = "method_2385(Lnet/minecraft/class_332;Lnet/minecraft/class_1735;II)V", at = @At("TAIL"))
    private void divine$glowHeads(class_332 context, class_1735 slot, int mouseX, int mouseY, CallbackInfo ci) {
        // The background is drawn before the highlight so the highlight lands on top of it.
        if (slot != null && PotionHotbarOverlay.isBackgroundEnabled()) {
            int color = PotionHotbarOverlay.getPotionColor(slot.method_7677());
            PotionHotbarOverlay.drawSlotBackground(context, slot.field_7873, slot.field_7872, color);
        }
        if (slot == null) return;
        if (!HudModule2.isActive()) return;
        // A null result means no highlight applies to this stack, and nothing is drawn.
        ItemHighlights.Highlight h = HudManager.getHighlight(slot.method_7677());
        if (h != null) {
            ItemHighlightRenderer.render(context, slot.field_7873, slot.field_7872, h);
        }
    }

}
