/*
 * Intercepts block-state updates and entity removal on class_638 so that predicted client-side
 * changes stay in place. Block sets at positions InteractionGuard tracks report success without
 * being applied. Updates that ExplosionPredictor holds are either passed to field_37951 or
 * dropped. Each entity removal is forwarded to EntityTickThrottle before vanilla removes the
 * entity.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.optimize.EntityTickThrottle;
import com.ralrorio.core.optimize.InteractionGuard;
import com.ralrorio.core.prediction.ExplosionPredictor;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_638;
import net.minecraft.class_7202;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_638.class)
public abstract class ClientWorldMixin
{
  @Shadow
  @Final
  private class_7202 field_37951;

  @Inject(
      method = "method_30092(Lnet/minecraft/class_2338;Lnet/minecraft/class_2680;II)Z",
      at = @At("HEAD"),
      cancellable = true)
  private void crescent$holdAnchorPrediction(
      class_2338 pos, class_2680 state, int flags, int maxUpdateDepth,
      CallbackInfoReturnable<Boolean> cir)
  {
    // States whose method_26215 is true are let through, so this hook never stops such an update.
    if (state.method_26215())
      return;
    // Returning true skips the vanilla body, which leaves the current block as it is while still
    // telling callers the set succeeded.
    if (InteractionGuard.isTracked(pos))
      cir.setReturnValue(true);
  }

  @Inject(
      method = "method_41928(Lnet/minecraft/class_2338;Lnet/minecraft/class_2680;I)V",
      at = @At("HEAD"),
      cancellable = true)
  private void crescent$holdPredictedHole(
      class_2338 pos, class_2680 state, int flags, CallbackInfo ci)
  {
    // A held update is handed to field_37951.method_41940 instead of being applied, and the
    // vanilla body is then skipped.
    if (!ExplosionPredictor.isHeld(pos, state))
      return;
    field_37951.method_41940(pos, state);
    ci.cancel();
  }

  @Inject(
      method = "method_41926(Lnet/minecraft/class_2338;Lnet/minecraft/class_2680;Lnet/minecraft/class_243;)V",
      at = @At("HEAD"),
      cancellable = true)
  private void crescent$holdPredictedHoleAck(
      class_2338 pos, class_2680 state, class_243 playerPos, CallbackInfo ci)
  {
    // Uses the same predicate as the hook above, but here a held update is simply dropped.
    if (ExplosionPredictor.isHeld(pos, state))
      ci.cancel();
  }

  @Inject(
      method = "method_2945(ILnet/minecraft/class_1297$class_5529;)V",
      at = @At("HEAD"))
  private void crescent$confirmKeptCrystal(
      int id, class_1297.class_5529 reason, CallbackInfo ci)
  {
    // Runs at HEAD, so the lookup by id happens while the entity is still in the world, before
    // vanilla removal.
    EntityTickThrottle.onEntityRemoved(
        ((class_638) (Object) this).method_8469(id));
  }
}
