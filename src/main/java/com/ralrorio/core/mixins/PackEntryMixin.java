/*
 * Changes how a class_521.class_4271 entry draws in method_25343. At the head, a hovered entry
 * whose method_48276 name passes PackPreviewRenderer.matchesFilter sets crescent$previewing. Other
 * hovered entries backed by an AbstractPackAccessor ask PackTextureLookup for textures instead.
 * While previewing, the name and description widgets are skipped, and a preview plus a stats
 * tooltip are drawn at the tail. For every entry, the first fill, the compatibility test and the
 * method_48478 confirmation are bypassed, and the description comes from method_29651.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.gui.PackPreviewRenderer;
import com.ralrorio.core.gui.PackTextureLookup;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_521;
import net.minecraft.class_5369;
import net.minecraft.class_7842;
import net.minecraft.class_7940;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_521.class_4271.class)
public abstract class PackEntryMixin {
   private static final String RENDER = "render(Lnet/minecraft/client/gui/DrawContext;IIZF)V";
   @Shadow
   @Final
   private class_5369.class_5371 field_19129;
   /**
    * Reset at the start of every method_25343 call, so it holds only for a frame in which the
    * entry is hovered. The two WrapWithCondition hooks and the tail hook read it later in that
    * same call.
    */
   @Unique
   private boolean crescent$previewing;

   @Inject(method = "method_25343(Lnet/minecraft/class_332;IIZF)V", at = @At("HEAD"))
   private void crescent$wantTextures(
      class_332 context, int index, int y, boolean hovered, float tickDelta, CallbackInfo callbackInfo
   ) {
      this.crescent$previewing = false;
      if (hovered) {
         String pack = this.field_19129.method_48276();
         if (PackPreviewRenderer.matchesFilter(pack)) {
            this.crescent$previewing = true;
         } else if (this.field_19129 instanceof AbstractPackAccessor source) {
            // The profile is passed as a supplier, so method_14458 runs only if PackTextureLookup
            // chooses to invoke it.
            PackTextureLookup.request(pack, () -> source.getProfile().method_14458());
         }
      }
   }

   @WrapWithCondition(
      method = "method_25343(Lnet/minecraft/class_332;IIZF)V",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_7842;method_25394(Lnet/minecraft/class_332;IIF)V"
      )
   )
   private boolean crescent$hideName(class_7842 widget, class_332 context, int mouseX, int mouseY, float deltaTicks) {
      // Skips the name widget's draw only while this entry is previewing; otherwise it draws as
      // usual.
      return !this.crescent$previewing;
   }

   @WrapWithCondition(
      method = "method_25343(Lnet/minecraft/class_332;IIZF)V",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_7940;method_25394(Lnet/minecraft/class_332;IIF)V"
      )
   )
   private boolean crescent$hideDescription(class_7940 widget, class_332 context, int mouseX, int mouseY, float deltaTicks) {
      return !this.crescent$previewing;
   }

   @WrapWithCondition(
      method = "method_25343(Lnet/minecraft/class_332;IIZF)V",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_332;method_25294(IIIII)V",
         ordinal = 0
      )
   )
   private boolean crescent$noIncompatibleWash(class_332 context, int x1, int y1, int x2, int y2, int color) {
      // Returns false unconditionally, so the first method_25294 fill in method_25343 is never
      // drawn for any entry.
      return false;
   }

   @ModifyExpressionValue(
      method = "method_25343(Lnet/minecraft/class_332;IIZF)V",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_3281;method_14437()Z"
      )
   )
   private boolean crescent$alwaysCompatible(boolean compatible) {
      // Forces every method_14437 result in the render method to true, so the branches for
      // incompatible packs never run there.
      return true;
   }

   @WrapOperation(
      method = "method_25343(Lnet/minecraft/class_332;IIZF)V",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_5369$class_5371;method_29653()Lnet/minecraft/class_2561;"
      )
   )
   private class_2561 crescent$plainDescription(class_5369.class_5371 pack, Operation<class_2561> original) {
      // The original operation is never called; the description always comes from method_29651
      // instead of method_29653.
      return pack.method_29651();
   }

   @Inject(method = "method_48478", at = @At("HEAD"), cancellable = true)
   private void crescent$noIncompatibleConfirm(CallbackInfo callbackInfo) {
      // Calls method_29656 directly and cancels the rest of method_48478, so none of that method's
      // own body runs.
      this.field_19129.method_29656();
      callbackInfo.cancel();
   }

   @Inject(method = "method_25343(Lnet/minecraft/class_332;IIZF)V", at = @At("TAIL"))
   private void crescent$drawPreview(class_332 context, int index, int y, boolean hovered, float tickDelta, CallbackInfo callbackInfo) {
      if (this.crescent$previewing) {
         class_521.class_4271 entry = (class_521.class_4271)(Object)this;
         // x is the entry's method_73380 value plus 35 (32 + 3). The width passed is method_73389
         // minus x, e.g. 10 and 210 give x = 45 and a width of 165.
         int x = entry.method_73380() + 32 + 3;
         PackPreviewRenderer.drawPreview(context, this.field_19129.method_48276(), x, entry.method_73382(), entry.method_73389() - x);
         List<class_2561> stats = PackPreviewRenderer.describeStats(this.field_19129.method_48276());
         if (!stats.isEmpty()) {
            // Drawn at (index, y), the method's second and third arguments as named here. It is
            // skipped when describeStats returns no lines.
            context.method_51434(class_310.method_1551().field_1772, stats, index, y);
         }
      }
   }
}
