/*
 * Moves the attack-indicator sprite drawn through class_332 to a position chosen by
 * CombatSounds.shiftIndicator. Both draw overloads are hooked, and only textures whose path
 * contains "hud/crosshair_attack" are changed. Each hook redraws with the shifted value and
 * cancels the original call; the static reentrant flag lets that nested call pass through
 * untouched. When the shifted value equals the original, vanilla draws as usual.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.CombatSounds;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_332.class)
public abstract class CrosshairIndicatorMixin
{
  /**
   * Static, so it is shared by every class_332 instance; it is true only during a nested redraw.
   */
  @Unique
  private static boolean crescent$reentrant;

  @Inject(
      method = "method_52707(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIIII)V",
      at = @At("HEAD"),
      cancellable = true)
  private void crescent$shiftAttackIndicator(
      RenderPipeline pipeline, class_2960 texture, int x, int y, int width, int height,
      int color, CallbackInfo ci)
  {
    if (crescent$reentrant || !CombatSounds.isIndicatorShiftEnabled())
      return;
    if (texture == null || !texture.method_12832().contains("hud/crosshair_attack"))
      return;

    // The y position is shifted using the sprite's height; equal values mean there is nothing to
    // move.
    int shifted = CombatSounds.shiftIndicator(y, height);
    if (shifted == y)
      return;

    // Redraw at the shifted position; the flag keeps this hook from handling its own call.
    crescent$reentrant = true;
    try
    {
      ((class_332) (Object) this).method_52707(
          pipeline, texture, x, shifted, width, height, color);
    }
    finally
    {
      crescent$reentrant = false;
    }

    ci.cancel();
  }

  @Inject(
      method = "method_52708(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIIIIIIII)V",
      at = @At("HEAD"),
      cancellable = true)
  private void crescent$shiftAttackIndicatorFill(
      RenderPipeline pipeline, class_2960 texture, int x, int y, int width, int height,
      int u, int v, int textureWidth, int regionHeight, int textureHeight,
      CallbackInfo ci)
  {
    if (crescent$reentrant || !CombatSounds.isIndicatorShiftEnabled())
      return;
    if (texture == null || !texture.method_12832().contains("hud/crosshair_attack"))
      return;

    // This overload shifts v using regionHeight rather than y, so the part of the texture that is
    // sampled moves while x and y stay put.
    int shifted = CombatSounds.shiftIndicator(v, regionHeight);
    if (shifted == v)
      return;

    // Same guard as the overload above; finally clears the flag even if the nested draw throws, so
    // later draws are not skipped.
    crescent$reentrant = true;
    try
    {
      ((class_332) (Object) this).method_52708(
          pipeline, texture, x, y, width, height, u, shifted, textureWidth,
          regionHeight, textureHeight);
    }
    finally
    {
      crescent$reentrant = false;
    }

    ci.cancel();
  }
}
