/*
 * Changes two calls inside class_638.method_2943. Bounded random draws use a static class_5819
 * instead of the random passed in, and the fluid lookup by position is replaced by the fluid of
 * the class_2680 local.
 */
package com.ralrorio.core.mixins;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3610;
import net.minecraft.class_5819;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_638.class)
public abstract class DisplayTickMixin
{
  /**
   * Created once with method_43053 and shared by every call, so the class_5819 passed into
   * method_2943 is never advanced by the wrapped draws.
   */
  @Unique
  private static final class_5819 crescent$tickRandom = class_5819.method_43053();

  @WrapOperation(
      method =
          "method_2943(IIIILnet/minecraft/class_5819;Lnet/minecraft/class_2248;"
              + "Lnet/minecraft/class_2338$class_2339;)V",
      at = @At(
          value = "INVOKE",
          target = "Lnet/minecraft/class_5819;method_43048(I)I"))
  private int crescent$localRandom(
      class_5819 ignored, int bound, Operation<Integer> original)
  {
    // The original operation is never called, so the passed-in random and its receiver are
    // ignored.
    return crescent$tickRandom.method_43048(bound);
  }

  @WrapOperation(
      method =
          "method_2943(IIIILnet/minecraft/class_5819;Lnet/minecraft/class_2248;"
              + "Lnet/minecraft/class_2338$class_2339;)V",
      at = @At(
          value = "INVOKE",
          target = "Lnet/minecraft/class_638;method_8316(Lnet/minecraft/class_2338;)Lnet/minecraft/class_3610;"))
  private class_3610 crescent$fluidFromState(
      class_638 world, class_2338 pos, Operation<class_3610> original,
      @Local(ordinal = 0) class_2680 state)
  {
    // Reads the fluid from the first class_2680 local instead of querying the world at the
    // position.
    return state.method_26227();
  }
}
