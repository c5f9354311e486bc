/*
 * Wraps the model draw call inside method_73000 so that vertices go through a
 * TransformedVertexConsumer when three things hold: CombatHighlight's outline is active, the
 * render data's comp_4506 value is a class_10055, and its field_53460 is set. That consumer is
 * built from the inverse of the current pose matrix. In every other case the call runs with the
 * original consumer.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.CombatHighlight;
import com.ralrorio.core.render.TransformedVertexConsumer;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_10055;
import net.minecraft.class_11661;
import net.minecraft.class_11683;
import net.minecraft.class_1921;
import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4618;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_11683.class)
public abstract class ModelCommandRendererMixin {
   @WrapOperation(
      method = "method_73000(Lnet/minecraft/class_11661$class_11670;Lnet/minecraft/class_1921;Lnet/minecraft/class_4588;Lnet/minecraft/class_4618;Lnet/minecraft/class_4597$class_4598;)V",
      at = @At(
         value = "INVOKE",
         target = "Lnet/minecraft/class_3879;method_62100(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;III)V"
      )
   )
   private void crescent$gradientModelRender(
      class_3879<?> model,
      class_4587 matrices,
      class_4588 consumer,
      int light,
      int overlay,
      int color,
      Operation<Void> operation,
      class_11661.class_11670<?> renderData,
      class_1921 renderLayer,
      class_4588 immediate,
      class_4618 textRenderer,
      class_4597.class_4598 entryModelCommands
   ) {
      CombatHighlight combatHighlight = CombatHighlight.getInstance();
      if (combatHighlight != null && combatHighlight.isOutlineActive()
         && renderData.comp_4506() instanceof class_10055 entryData && entryData.field_53460) {
         // Copies the pose matrix before inverting, because JOML's invert() changes the object it
         // is called on.
         Matrix4f matrix4f = new Matrix4f(matrices.method_23760().method_23761());
         matrix4f.invert();
         consumer = new TransformedVertexConsumer(consumer, matrix4f);
      }

      // The original method_62100 call always runs. Only the consumer may have been swapped;
      // light, overlay and color pass through exactly as received.
      operation.call(new Object[]{model, matrices, consumer, light, overlay, color});
   }
}
