/*
 * Replaces the call to method_2941 inside class_310.method_1574 with a queue of ROUNDS rounds,
 * drained by a HEAD hook on method_1523. Each round calls method_2943 twice with the queued
 * position, radii 16 and 32, a shared random, the marker block and a reusable mutable position.
 * All queue state is kept in static fields, so every class_310 instance shares it.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Spread client display-tick work across frames.
 *
 * <p>Instead of running all random block display ticks inside the client tick, the work is queued
 * and drained in slices on each rendered frame, based on how many frames the previous tick had.
 * Any rest still queued when the next tick starts is run before the new queue is set up.
 */
@Mixin(class_310.class)
public abstract class DisplayTickSpreadMixin
{
  @Unique
  private static final int ROUNDS = 667;

  @Shadow
  public class_638 field_1687;

  @Unique
  private static final class_5819 crescent$random = class_5819.method_43047();

  @Unique
  private static final class_2338.class_2339 crescent$pos = new class_2338.class_2339();

  @Unique
  private static class_638 crescent$world;
  @Unique
  private static class_2248 crescent$marker;
  @Unique
  private static int crescent$x;
  @Unique
  private static int crescent$y;
  @Unique
  private static int crescent$z;
  @Unique
  private static int crescent$left;
  @Unique
  private static int crescent$frames;
  /**
   * Rounds run per frame, starting at ROUNDS so a slice before the first tick's count is known
   * drains everything.
   */
  @Unique
  private static int crescent$perFrame = ROUNDS;

  @Redirect(
      method = "method_1574()V",
      at = @At(
          value = "INVOKE",
          target = "Lnet/minecraft/class_638;method_2941(III)V"))
  private void crescent$queueDisplayTicks(class_638 world, int x, int y, int z)
  {
    // Leftover rounds from the previous tick are flushed first, because the fields below are about
    // to be overwritten.
    crescent$run(crescent$left);

    // This is the ceiling of ROUNDS divided by the previous tick's frame count, with 0 frames
    // treated as 1. For example, 3 frames gives (667+2)/3 = 223, so slices run 223, 223, then 221
    // capped by crescent$left.
    crescent$perFrame = (ROUNDS + Math.max(1, crescent$frames) - 1) / Math.max(1, crescent$frames);
    crescent$frames = 0;

    crescent$world = world;
    // The marker block is read once per tick through ClientWorldInvoker and reused for every
    // queued round.
    crescent$marker = ((ClientWorldInvoker) world).crescent$blockParticle();
    crescent$x = x;
    crescent$y = y;
    crescent$z = z;
    crescent$left = ROUNDS;
  }

  @Inject(method = "method_1523(Z)V", at = @At("HEAD"))
  private void crescent$displayTickSlice(boolean paused, CallbackInfo ci)
  {
    // The frame count feeds the next tick's per-frame size; the slice runs before the rest of
    // method_1523.
    crescent$frames++;
    crescent$run(Math.min(crescent$left, crescent$perFrame));
  }

  @Unique
  private void crescent$run(int count)
  {
    if (count <= 0)
      return;

    // The count is subtracted before the world check, so on a world change it is discarded along
    // with the rest of the queue.
    crescent$left -= count;

    // A mismatch with field_1687, including a null current world, empties the queue without
    // running anything.
    if (crescent$world != field_1687)
    {
      // The world changed; drop the queued display ticks.
      crescent$left = 0;
      crescent$world = null;
      return;
    }

    for (int i = 0; i < count; i++)
    {
      crescent$world.method_2943(
          crescent$x, crescent$y, crescent$z, 16, crescent$random, crescent$marker, crescent$pos);
      crescent$world.method_2943(
          crescent$x, crescent$y, crescent$z, 32, crescent$random, crescent$marker, crescent$pos);
    }

    // Dropping the world once the queue is empty means a finished queue holds no world reference.
    if (crescent$left == 0)
      crescent$world = null;
  }
}
