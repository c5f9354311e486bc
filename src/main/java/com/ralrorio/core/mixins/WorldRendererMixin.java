/*
 * Hooks the start of method_62210 in class_761 twice to take over what it draws. While
 * InteractionGuard is active, the call is cancelled outright. Otherwise, an enabled BedEspModule
 * that replaces the block outline cancels the original and draws its own highlight through
 * OutlineRenderer.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.BedEspModule;
import com.ralrorio.core.optimize.InteractionGuard;
import com.ralrorio.core.render.OutlineRenderer;

import net.minecraft.class_11658;
import net.minecraft.class_12074;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public abstract class WorldRendererMixin {
   @Inject(
           method = "method_62210",
           at = @At("HEAD"),
           cancellable = true
   )
   private void crescent$hidePredictedAnchorOutline(class_4597.class_4598 bufferSource, class_4587 matrices, boolean predicted, class_11658 renderState, CallbackInfo info) {
      if (InteractionGuard.isActive()) {
         info.cancel();
      }
   }

   @Inject(
           method = "method_62210",
           at = @At("HEAD"),
           cancellable = true
   )
   private void crescent$blockOverlay(class_4597.class_4598 bufferSource, class_4587 matrices, boolean predicted, class_11658 renderState, CallbackInfo info) {
      BedEspModule bedEsp = BedEspModule.getActive();
      if (bedEsp != null && bedEsp.isEnabled() && bedEsp.replacesBlockOutline()) {
         // Returns without cancelling so the other hook decides, and it cancels when the guard is
         // active; whichever hook runs first, an active guard leaves nothing drawn.
         if (InteractionGuard.isActive()) {
            return;
         }
         info.cancel();
         class_12074 hit = renderState.field_63083;
         // Draws only when the hit's comp_4933 flag equals predicted, so each call renders just
         // the matching kind of hit. A null hit draws nothing, yet the original stays cancelled.
         if (hit != null && predicted == hit.comp_4933()) {
            OutlineRenderer.renderBlockHighlight(bufferSource, matrices, renderState.field_63082.field_63078, hit, bedEsp);
         }
      }
   }
}
