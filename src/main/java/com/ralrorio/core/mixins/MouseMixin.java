/*
 * Hooks class_312 at several points: cursor movement (method_1606), buttons (method_1601), the
 * method_55793 path that passes drags and moves to screens, and scrolling (method_1598). Every
 * button event is reported to CheckActions, and presses also go to ChatHook, ClickRateMonitor and CpsHud.
 * A left press with a screen open is swallowed when the cursor is over ScreenOverlay or Notifier.
 * While InventoryScale reports a scaled screen, every coordinate and delta handed to class_437 handlers
 * is converted first. CameraSmoothing can take over vertical scroll, divide the sensitivity value,
 * and force the cinematic branch with a changed smoothness.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.gui.Notifier;
import com.ralrorio.core.gui.ScreenOverlay;
import com.ralrorio.core.hud.InventoryScale;
import com.ralrorio.core.input.ChatHook;
import com.ralrorio.core.input.MouseDeltaAccumulator;
import com.ralrorio.core.module.modules.CameraSmoothing;
import com.ralrorio.core.prediction.checks.CheckActions;
import com.ralrorio.core.prediction.checks.ClickRateMonitor;
import com.ralrorio.vexport.hud.CpsHud;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.joml.Vector2i;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public abstract class MouseMixin {
   @Shadow
   private double field_1789;
   @Shadow
   private double field_1787;

   @Inject(method = "method_1606(D)V", at = @At("HEAD"))
   private void crescent$mouseTrackerFeed(double cursorDeltaX, CallbackInfo ci) {
      // Runs at the head of method_1606, so the accumulator sees field_1789 and field_1787 before
      // the rest of that method runs.
      MouseDeltaAccumulator.accumulate(this.field_1789, this.field_1787);
   }

   @Inject(method = "method_1601(JLnet/minecraft/class_11910;I)V", at = @At("HEAD"), cancellable = true)
   private void divine$onMouseButton(long windowPointer, class_11910 input, int action, CallbackInfo ci) {
      // Every button event reaches CheckActions, including releases and presses that are cancelled
      // further down.
      CheckActions.onMouseButton(windowPointer, input.comp_4801(), action);
      // Only action value 1 is passed on to ChatHook, ClickRateMonitor and CpsHud; other action values are
      // reported to CheckActions alone.
      if (action == 1) {
         ChatHook.onMousePress(input.comp_4801());
         ClickRateMonitor.logClicks(input.comp_4801());
         CpsHud.recordClick(input.comp_4801());
      }

      if (action == 1) {
         class_310 client = class_310.method_1551();
         // Requires an open screen (field_1755 non-null) and button 0. The cursor position is read
         // through method_68879 and method_68883 for the current window.
         if (client.field_1755 != null && input.comp_4801() == 0) {
            double mouseX = client.field_1729.method_68879(client.method_22683());
            double mouseY = client.field_1729.method_68883(client.method_22683());
            if (ScreenOverlay.isHovered(mouseX, mouseY) || Notifier.isHovered(mouseX, mouseY)) {
               // Cancelling at the head stops the whole original method, so the screen underneath
               // never receives this press.
               ci.cancel();
            }
         }
      }
   }

   @ModifyArg(
      method = "method_1601(JLnet/minecraft/class_11910;I)V",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_437;method_25402(Lnet/minecraft/class_11909;Z)Z"
      ),
      index = 0
   )
   private class_11909 crescent$scaleClicked(class_11909 click) {
      return InventoryScale.isScaledScreen() ? InventoryScale.toGuiDimensions(click) : click;
   }

   @ModifyArg(
      method = "method_1601(JLnet/minecraft/class_11910;I)V",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_437;method_25406(Lnet/minecraft/class_11909;)Z"
      ),
      index = 0
   )
   private class_11909 crescent$scaleReleased(class_11909 click) {
      return InventoryScale.isScaledScreen() ? InventoryScale.toGuiDimensions(click) : click;
   }

   @ModifyArg(
      method = "method_55793()V",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_437;method_25403(Lnet/minecraft/class_11909;DD)Z"
      ),
      index = 0
   )
   private class_11909 crescent$scaleDragged(class_11909 click) {
      return InventoryScale.isScaledScreen() ? InventoryScale.toGuiDimensions(click) : click;
   }

   @ModifyArg(
      method = "method_55793()V",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_437;method_25403(Lnet/minecraft/class_11909;DD)Z"
      ),
      index = 1
   )
   private double crescent$scaleDragDx(double d) {
      return InventoryScale.isScaledScreen() ? InventoryScale.toGui(d) : d;
   }

   @ModifyArg(
      method = "method_55793()V",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_437;method_25403(Lnet/minecraft/class_11909;DD)Z"
      ),
      index = 2
   )
   private double crescent$scaleDragDy(double d) {
      return InventoryScale.isScaledScreen() ? InventoryScale.toGui(d) : d;
   }

   @ModifyArg(
      method = "method_55793()V",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_437;method_16014(DD)V"
      ),
      index = 0
   )
   private double crescent$scaleMovedX(double d) {
      return InventoryScale.isScaledScreen() ? InventoryScale.toGui(d) : d;
   }

   @ModifyArg(
      method = "method_55793()V",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_437;method_16014(DD)V"
      ),
      index = 1
   )
   private double crescent$scaleMovedY(double d) {
      return InventoryScale.isScaledScreen() ? InventoryScale.toGui(d) : d;
   }

   @Inject(method = "method_1598(JDD)V", at = @At("HEAD"))
   private void crescent$auditScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
      CheckActions.onScroll();
   }

   @Inject(
      method = "method_1598(JDD)V",
      at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_7325()Z"),
      cancellable = true
   )
   private void crescent$scrollZoom(long window, double horizontal, double vertical, CallbackInfo ci, @Local Vector2i scrollDelta) {
      CameraSmoothing cameraSmoothing = CameraSmoothing.getInstance();
      if (cameraSmoothing != null && cameraSmoothing.shouldSmooth() && scrollDelta.y != 0) {
         cameraSmoothing.adjustTicks((double)scrollDelta.y);
         ci.cancel();
      }
   }

   @ModifyExpressionValue(
      method = "method_1606(D)V",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_7172;method_41753()Ljava/lang/Object;",
         ordinal = 0
      )
   )
   private Object crescent$relativeSensitivity(Object value) {
      CameraSmoothing cameraSmoothing = CameraSmoothing.getInstance();
      if (cameraSmoothing != null && cameraSmoothing.isEnabled()) {
         double raw = (Double)value;
         return raw / cameraSmoothing.getScaledIntensity();
      } else {
         return value;
      }
   }

   @ModifyExpressionValue(
      method = "method_1606(D)V",
      at = @At(
         value = "FIELD",
         target = "Lnet/minecraft/class_315;field_1914:Z"
      )
   )
   private boolean crescent$cinematicZoom(boolean cinematic) {
      CameraSmoothing cameraSmoothing = CameraSmoothing.getInstance();
      return cinematic || cameraSmoothing != null && cameraSmoothing.hasDelay();
   }

   @ModifyArg(
      method = "method_1606(D)V",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_3540;method_15429(DD)D"
      ),
      index = 1
   )
   private double crescent$cinematicSmoothness(double smoothness) {
      CameraSmoothing cameraSmoothing = CameraSmoothing.getInstance();
      if (cameraSmoothing != null && cameraSmoothing.hasDelay()) {
         smoothness /= cameraSmoothing.getDelayFraction();
      }

      return smoothness;
   }

   @ModifyArg(
      method = "method_1598(JDD)V",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_437;method_25401(DDDD)Z"
      ),
      index = 0
   )
   private double crescent$scaleScrollX(double d) {
      return InventoryScale.isScaledScreen() ? InventoryScale.toGui(d) : d;
   }

   @ModifyArg(
      method = "method_1598(JDD)V",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_437;method_25401(DDDD)Z"
      ),
      index = 1
   )
   private double crescent$scaleScrollY(double d) {
      return InventoryScale.isScaledScreen() ? InventoryScale.toGui(d) : d;
   }
}
