/*
 * Wraps the method_2819 call that class_11683's method_73000 makes on a class_3879 model. Whenever
 * any ragdoll exists, the manager then gets the same model and state.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.ragdoll.RagdollManager;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_11683;
import net.minecraft.class_3879;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** After a model is posed, lets the ragdoll manager apply its simulated pose. */
@Mixin(class_11683.class)
public abstract class RagdollModelMixin {
    @WrapOperation(method = "method_73000", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3879;method_2819(Ljava/lang/Object;)V"))
    private void crescentVex$pose(class_3879<?> entityModel, Object state, Operation<Void> original) {
        // The original runs first, so the manager's changes land on top of the normal pose instead
        // of being overwritten by it.
        original.call(entityModel, state);
        if (RagdollManager.hasRagdolls()) {
            RagdollManager.updateRagdollRender(entityModel, state);
        }
    }
}
