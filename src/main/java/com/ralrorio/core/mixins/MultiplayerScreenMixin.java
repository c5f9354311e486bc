/*
 * After method_20121 finishes, sets field_22763 to false on the two buttons field_3041 and
 * field_3047. It does this only when the selected entry of field_3043 is a class_4270 whose
 * method_20133 value ServerUtil reports as pinned. For any other selection, the button states set
 * by method_20121 stand.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.social.ServerUtil;

import net.minecraft.class_4185;
import net.minecraft.class_4267;
import net.minecraft.class_500;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_500.class)
public abstract class MultiplayerScreenMixin {
   private static final int STRIP = 12;
   @Shadow
   protected class_4267 field_3043;
   @Shadow
   private class_4185 field_3041;
   @Shadow
   private class_4185 field_3047;

   @Inject(method = "method_20121", at = @At("TAIL"))
   private void crescent$lockFeatured(CallbackInfo callbackInfo) {
      // Runs at TAIL so this override comes after the original method has set both buttons for the
      // current selection.
      if (this.field_3043.method_25334() instanceof class_4267.class_4270 entry && ServerUtil.isPinned(entry.method_20133())) {
         this.field_3041.field_22763 = false;
         this.field_3047.field_22763 = false;
      }
   }
}
