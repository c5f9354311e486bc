/*
 * Hooks several methods of class_636 to feed client-side prediction, guard and combat-tracking
 * helpers. The slot-click method is bracketed by ClickSession.begin and end, and CheckActions sees
 * each click once the session is open. Attacks through method_2918 notify combat modules at HEAD
 * and the predictors after the method_7324 call. Block use through method_2896 can be
 * short-circuited at HEAD with field_5814 and has its result reported at RETURN. The break methods
 * are refused for positions InteractionGuard tracks, and several hooks call
 * InteractionPredictor.syncSlot before the vanilla action runs.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.cosmetics.renderer.KillEffects;
import com.ralrorio.core.module.modules.CombatSounds;
import com.ralrorio.core.module.modules.KillSay;
import com.ralrorio.core.module.modules.TotemSwapModule;
import com.ralrorio.core.optimize.EntityHelper;
import com.ralrorio.core.optimize.InteractionGuard;
import com.ralrorio.core.prediction.AnchorTickHolder;
import com.ralrorio.core.prediction.ClickSession;
import com.ralrorio.core.prediction.HitPredictor;
import com.ralrorio.core.prediction.InteractionPredictor;
import com.ralrorio.core.prediction.checks.CheckActions;
import com.ralrorio.core.shield.RenderFlags;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1713;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_636.class)
public abstract class ClientPlayerInteractionManagerMixin
{
  /**
   * Paired with the TAIL hook below, so ClickSession is open while the vanilla click body runs;
   * begin is called before CheckActions receives the click.
   */
  @Inject(
      method = "method_2906(IIILnet/minecraft/class_1713;Lnet/minecraft/class_1657;)V",
      at = @At("HEAD"))
  private void crescent$handsBeforeClick(
      int syncId, int slotId, int button, class_1713 actionType, class_1657 player,
      CallbackInfo info)
  {
    ClickSession.begin();
    CheckActions.onSlotClick(slotId, button, actionType, player);
  }

  @Inject(
      method = "method_2906(IIILnet/minecraft/class_1713;Lnet/minecraft/class_1657;)V",
      at = @At("TAIL"))
  private void crescent$handsAfterClick(
      int syncId, int slotId, int button, class_1713 actionType, class_1657 player,
      CallbackInfo info)
  {
    ClickSession.end();
  }

  /**
   * Runs right after method_2918 calls method_7324 on the player, so the predictors see the target
   * only once that call has happened; InteractionPredictor goes first, then EntityHelper, then
   * HitPredictor.
   */
  @Inject(
      method = "method_2918",
      at = @At(
          value = "INVOKE",
          target = "Lnet/minecraft/class_1657;method_7324(Lnet/minecraft/class_1297;)V",
          shift = At.Shift.AFTER))
  private void crescent$crystalOptimizer(
      class_1657 player, class_1297 target, CallbackInfo info)
  {
    InteractionPredictor.onAttack(target);
    EntityHelper.onAttacked(target);
    HitPredictor.predictHit(player, target);
  }

  /**
   * Runs at HEAD of method_2918, before the hook above; KillSay is marked only when an instance
   * exists and is enabled, and only class_1657 targets reach RenderFlags, TotemSwapModule and
   * KillEffects.onAttack, the last keyed by the target's method_5667 value.
   */
  @Inject(method = "method_2918", at = @At("HEAD"))
  private void divine$attackCombat(
      class_1657 player, class_1297 target, CallbackInfo info)
  {
    InteractionPredictor.syncSlot();
    KillSay say = KillSay.getInstance();
    if (say != null && say.isEnabled())
      say.markCombat();
    CombatSounds.onAttack();
    KillEffects.onCombat();
    if (target instanceof class_1657 value)
    {
      RenderFlags.markPlayer(value);
      TotemSwapModule.markPlayerPopped(value);
      KillEffects.onAttack(value.method_5667());
    }
  }

  @Inject(
      method = "method_2896",
      at = @At("HEAD"),
      cancellable = true)
  private void crescent$anchorPredictHead(
      class_746 player, class_1268 hand, class_3965 hit,
      CallbackInfoReturnable<class_1269> cir)
  {
    // Setting a return value at HEAD skips the vanilla body; this first exit comes before
    // syncSlot, so a held interaction does not sync the slot.
    if (AnchorTickHolder.shouldHold(player, hand, hit))
    {
      cir.setReturnValue(class_1269.field_5814);
      return;
    }

    InteractionPredictor.syncSlot();

    // Unlike the exit above, this one runs after syncSlot, so a blocked interaction still has its
    // slot synced.
    if (InteractionGuard.shouldBlock(hand, hit))
    {
      cir.setReturnValue(class_1269.field_5814);
      return;
    }

    InteractionPredictor.onInteractBlock(player, hand, hit);
    class_638 world = class_310.method_1551().field_1687;
    // beforeInteract needs both a loaded world and a hit result.
    if (world != null && hit != null)
      InteractionGuard.beforeInteract(world, hand, hit);
  }

  @Inject(
      method = "method_2896",
      at = @At("RETURN"))
  private void crescent$anchorPredictReturn(
      class_746 player, class_1268 hand, class_3965 hit,
      CallbackInfoReturnable<class_1269> cir)
  {
    // Every result that reaches here goes to InteractionPredictor, including null and failed ones;
    // only results whose method_23665 is true also reach afterInteract.
    class_1269 result = cir.getReturnValue();
    InteractionPredictor.onInteractResult(result);
    if (result != null && result.method_23665())
    {
      class_638 world = class_310.method_1551().field_1687;
      if (world != null && hit != null)
        InteractionGuard.afterInteract(world, hand, hit);
      return;
    }
  }

  /**
   * Syncs the slot before method_2919 runs; nothing is cancelled here.
   */
  @Inject(
      method = "method_2919",
      at = @At("HEAD"))
  private void crescent$syncSlotBeforeUse(
      class_1657 player, class_1268 hand, CallbackInfoReturnable<class_1269> cir)
  {
    InteractionPredictor.syncSlot();
  }

  /**
   * Returning false skips the vanilla method_2910 whenever the position is a tracked prediction
   * and the player has the creative flag.
   */
  @Inject(
      method = "method_2910",
      at = @At("HEAD"),
      cancellable = true)
  private void crescent$noBreakPredicted(
      class_2338 pos, class_2350 direction, CallbackInfoReturnable<Boolean> cir)
  {
    if (crescent$creativeOnPrediction(pos))
      cir.setReturnValue(false);
  }

  /**
   * Same check as above, applied to method_2902.
   */
  @Inject(
      method = "method_2902",
      at = @At("HEAD"),
      cancellable = true)
  private void crescent$noBreakProgressPredicted(
      class_2338 pos, class_2350 direction, CallbackInfoReturnable<Boolean> cir)
  {
    if (crescent$creativeOnPrediction(pos))
      cir.setReturnValue(false);
  }

  /**
   * True only when a player exists, its method_31549().field_7477 flag is set and InteractionGuard
   * tracks the position; with no player it is always false.
   */
  @Unique
  private static boolean crescent$creativeOnPrediction(class_2338 pos)
  {
    class_746 player = class_310.method_1551().field_1724;
    if (player == null || !player.method_31549().field_7477)
      return false;
    return InteractionGuard.isTracked(pos);
  }

  /**
   * Reads the block at the hit position and compares it with field_23152. KillEffects.onCombat
   * fires on a match whether or not KillSay is enabled, while KillSay is marked only when it
   * exists, is enabled and the same block matches.
   */
  @Inject(
      method = "method_2896",
      at = @At("HEAD"))
  private void divine$anchorCombat(
      class_746 player, class_1268 hand, class_3965 hit,
      CallbackInfoReturnable<class_1269> cir)
  {
    class_638 world = class_310.method_1551().field_1687;
    if (world != null
        && world.method_8320(hit.method_17777()).method_27852(class_2246.field_23152))
      KillEffects.onCombat();

    KillSay say = KillSay.getInstance();
    if (say == null || !say.isEnabled())
      return;
    if (world == null)
      return;
    if (world.method_8320(hit.method_17777()).method_27852(class_2246.field_23152))
      say.markCombat();
  }
}
