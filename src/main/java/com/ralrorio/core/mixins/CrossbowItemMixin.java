/*
 * Handles crossbow charging and shooting on the client. When SoundPacketFilter is enabled, the
 * charge and shot sounds are played locally and recorded with SoundPacketFilter. When
 * ProjectileOptimizer is active in a client world, bolt spawning is replaced by
 * ProjectileOptimizer.spawnBolts. crescent$onShoot captures the charged-projectiles component into
 * crescent$fired just before method_7777 runs and then clears it on the stack, so
 * crescent$clientBolts reads the captured value once and resets it.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.optimize.ProjectileOptimizer;
import com.ralrorio.core.optimize.SoundPacketFilter;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_9278;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1764.class)
public abstract class CrossbowItemMixin
{
  /**
   * One-shot flags for the 0.2 and 0.5 draw-progress sounds; both are cleared whenever progress
   * falls below 0.2, so the next draw can play them again.
   */
  @Shadow
  private boolean field_7937;
  @Shadow
  private boolean field_7936;

  @Shadow
  abstract class_1764.class_9693 method_59976(class_1799 stack);

  @Shadow
  protected abstract void method_7763(
      class_1309 shooter, class_1676 projectile, int multishotIndex, float speed,
      float divergence, float yaw, class_1309 target);

  /**
   * Charged projectiles captured just before method_7777. Null means no capture, in which case
   * crescent$clientBolts reads the stack instead.
   */
  @Unique
  private class_9278 crescent$fired;

  /**
   * Runs just before method_7836 calls method_7777, so the capture below happens ahead of
   * crescent$clientBolts.
   */
  @Inject(
      method = "method_7836",
      at = @At(
          value = "INVOKE",
          target = "Lnet/minecraft/class_1764;method_7777"
              + "(Lnet/minecraft/class_1937;Lnet/minecraft/class_1309;Lnet/minecraft/class_1268;"
              + "Lnet/minecraft/class_1799;FFLnet/minecraft/class_1309;)V"))
  private void crescent$onShoot(
      class_1937 world, class_1657 user, class_1268 hand,
      CallbackInfoReturnable<class_1269> cir)
  {
    if (!SoundPacketFilter.isEnabled())
      return;

    class_310 mc = class_310.method_1551();
    if (mc.field_1687 == null || mc.field_1724 == null)
      return;

    class_1799 stack = user.method_5998(hand);
    // The snapshot must be taken here because the component is overwritten further down, before
    // method_7777 runs and reads it.
    this.crescent$fired =
        stack.method_58695(class_9334.field_49649, class_9278.field_49298);

    boolean multishot = crescent$multishot(stack);
    // Multishot plays three shot sounds: shot 0 at pitch 1.0 and the rest at pitches from
    // crescent$shotPitch.
    int shots = multishot ? 3 : 1;

    for (int i = 0; i < shots; i++)
    {
      mc.field_1687.method_43128(
          mc.field_1724, user.method_23317(), user.method_23318(), user.method_23321(),
          class_3417.field_15187, class_3419.field_15248, 0.5F,
          crescent$shotPitch(mc.field_1724.method_59922(), i));
      SoundPacketFilter.addSound(class_3417.field_15187);
    }

    // Resets the charged component to the default, then ticks SoundPacketFilter once after all of
    // this shot's sounds have been added.
    stack.method_57379(class_9334.field_49649, class_9278.field_49298);
    SoundPacketFilter.tick();
  }

  /**
   * Only acts in a class_638 world with ProjectileOptimizer active. There it always cancels
   * vanilla, even when nothing is charged, and hands method_7763 to spawnBolts along with whether
   * the shooter is a class_1657.
   */
  @Inject(
      method = "method_7777"
          + "(Lnet/minecraft/class_1937;Lnet/minecraft/class_1309;Lnet/minecraft/class_1268;"
          + "Lnet/minecraft/class_1799;FFLnet/minecraft/class_1309;)V",
      at = @At("HEAD"),
      cancellable = true)
  private void crescent$clientBolts(
      class_1937 world, class_1309 shooter, class_1268 hand, class_1799 stack, float speed,
      float divergence, class_1309 target, CallbackInfo ci)
  {
    if (!(world instanceof class_638 clientWorld) || !ProjectileOptimizer.isActive())
    {
      this.crescent$fired = null;
      return;
    }

    class_9278 charged = this.crescent$fired != null
        ? this.crescent$fired
        : stack.method_58695(class_9334.field_49649, class_9278.field_49298);

    // Cleared right after use, so a later call not preceded by crescent$onShoot falls back to the
    // stack instead of reusing an old capture.
    this.crescent$fired = null;

    if (charged != null && !charged.method_57437().isEmpty())
      ProjectileOptimizer.spawnBolts(
          clientWorld, shooter, hand, stack, charged.method_57437(), speed, divergence,
          shooter instanceof class_1657, target, this::method_7763);

    ci.cancel();
  }

  /**
   * When SoundPacketFilter is enabled, this replaces method_7852 entirely: sounds and loading
   * happen here and vanilla is always cancelled.
   */
  @Inject(
      method = "method_7852",
      at = @At("HEAD"),
      cancellable = true)
  private void crescent$draw(
      class_1937 world, class_1309 user, class_1799 stack,
      int remainingUseTicks, CallbackInfo callbackInfo)
  {
    if (!SoundPacketFilter.isEnabled())
      return;

    class_310 mc = class_310.method_1551();
    class_638 world_real = mc.field_1687;
    class_746 player = mc.field_1724;
    if (world_real == null || player == null)
      return;

    class_1764.class_9693 soundData = this.method_59976(stack);

    // Progress is the number of ticks used so far divided by the charge time from method_7775; for
    // example, with a charge time of 25 and 10 ticks used, progress is 0.4, so the first sound
    // plays and the second does not yet.
    float progress = (float) (stack.method_7935(user) - remainingUseTicks)
        / (float) class_1764.method_7775(stack, user);

    if (progress < 0.2F)
    {
      this.field_7937 = false;
      this.field_7936 = false;
    }

    if (progress >= 0.2F && !this.field_7937)
    {
      this.field_7937 = true;
      soundData.comp_2673()
          .ifPresent(sound -> crescent$play(
              world_real, player, user, sound.comp_349(), 0.5F, 1.0F));
    }

    if (progress >= 0.5F && !this.field_7936)
    {
      this.field_7936 = true;
      soundData.comp_2674()
          .ifPresent(sound -> crescent$play(
              world_real, player, user, sound.comp_349(), 0.5F, 1.0F));
    }

    // Loading happens only at full progress, when method_7781 reports the stack as not yet charged
    // and crescent$load found projectiles. With r from method_43057 the pitch is 1/(0.5r+1)+0.2,
    // so r = 0.5 gives 1/1.25+0.2 = 1.0.
    if (progress >= 1.0F && !class_1764.method_7781(stack) && crescent$load(user, stack))
    {
      soundData.comp_2675()
          .ifPresent(sound -> crescent$play(
              world_real, player, user, sound.comp_349(), 1.0F,
              1.0F / (world_real.method_8409().method_43057() * 0.5F + 1.0F) + 0.2F));
    }

    callbackInfo.cancel();
  }

  /**
   * Plays the sound at the user's position through the given world and records it with
   * SoundPacketFilter, so every locally played sound is registered.
   */
  @Unique
  private static void crescent$play(
      class_638 world, class_746 player, class_1309 user,
      class_3414 sound, float volume, float pitch)
  {
    world.method_43128(
        player, user.method_23317(), user.method_23318(), user.method_23321(),
        sound, class_3419.field_15248, volume, pitch);
    SoundPacketFilter.addSound(sound);
  }

  /**
   * Gets projectiles from RangedWeaponItemInvoker using the shooter's method_18808 result; the
   * stack is changed only when that list is non-empty, and false means nothing was loaded.
   */
  @Unique
  private static boolean crescent$load(class_1309 shooter, class_1799 stack)
  {
    List<class_1799> projectiles = RangedWeaponItemInvoker.crescent$load(
        stack, shooter.method_18808(stack), shooter);
    if (projectiles.isEmpty())
      return false;
    stack.method_57379(
        class_9334.field_49649, class_9278.method_57441(projectiles));
    return true;
  }

  /**
   * An empty stack is never multishot; otherwise the first enchantment entry matching field_9108
   * decides, by having a level above 0.
   */
  @Unique
  private static boolean crescent$multishot(class_1799 stack)
  {
    if (stack.method_7960())
      return false;

    for (Object2IntMap.Entry<class_6880<class_1887>> entry :
        stack.method_58657().method_57539())
    {
      if (entry.getKey().method_40225(class_1893.field_9108))
        return entry.getIntValue() > 0;
    }
    return false;
  }

  /**
   * With r from method_43057, odd shots add 0.63 and even shots add 0.43; with r = 0, shot 1 gives
   * 1/1.8+0.63 ≈ 1.19 and shot 2 gives about 0.99.
   */
  @Unique
  private static float crescent$shotPitch(class_5819 random, int shot)
  {
    if (shot == 0)
      return 1.0F;

    float offset = (shot & 1) == 1 ? 0.63F : 0.43F;
    return 1.0F / (random.method_43057() * 0.5F + 1.8F) + offset;
  }
}
