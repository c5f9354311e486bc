/*
 * Takes over the cuboid loop at the start of method_22702 when PerfToggle is enabled and
 * field_3663 supports random access. In that case it calls method_32089 on each entry by index,
 * with the same entry, vertices, light, overlay and color, and then cancels the original body.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.perf.PerfToggle;

import java.util.List;
import java.util.RandomAccess;

import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_630.class)
public abstract class ModelPartMixin {
   @Shadow
   @Final
   private List<class_630.class_628> field_3663;

   @Inject(method = "method_22702", at = @At("HEAD"), cancellable = true)
   private void crescent$indexCuboids(
      class_4587.class_4665 entry, class_4588 vertices, int light, int overlay, int color, CallbackInfo info
   ) {
      if (PerfToggle.isEnabled()) {
         List<class_630.class_628> cuboids = this.field_3663;
         // Indexed loop instead of the vanilla iterator, only for random-access lists
         if (cuboids instanceof RandomAccess) {
            int size = cuboids.size();

            for (int i = 0; i < size; i++) {
               cuboids.get(i).method_32089(entry, vertices, light, overlay, color);
            }

            // Cancel is reached only after the indexed loop has drawn every cuboid, so nothing is
            // drawn twice. Lists without RandomAccess fall through to the original method
            // unchanged.
            info.cancel();
         }
      }
   }
}
