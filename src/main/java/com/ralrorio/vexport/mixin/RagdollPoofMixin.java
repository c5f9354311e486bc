/*
 * A head injection on class_1309's method_36549 cancels the method for entities RagdollManager
 * reports as ragdolled. For all other entities the method runs normally.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.ragdoll.RagdollManager;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips this death handling while the entity is ragdolled. */
@Mixin(class_1309.class)
public abstract class RagdollPoofMixin {
    @Inject(method = "method_36549", at = @At("HEAD"), cancellable = true)
    private void crescentVex$noPoof(CallbackInfo ci) {
        // hasRagdolls is tested first, so the per-entity lookup is skipped whenever no ragdoll
        // exists.
        if (RagdollManager.hasRagdolls() && RagdollManager.isRagdolled((class_1309) (Object) this)) {
            ci.cancel();
        }
    }
}
