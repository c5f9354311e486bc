/*
 * Two hooks into class_922, both inactive unless some ragdoll exists. method_4058 is cancelled
 * whenever renderRagdoll returns true. The model's method_2819 call inside method_4054 is followed
 * by updateRagdollRender, matching the model hook in RagdollModelMixin.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.ragdoll.RagdollManager;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_10042;
import net.minecraft.class_4587;
import net.minecraft.class_583;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets the ragdoll manager take over body rotations and layer posing of living entity renderers. */
@Mixin(class_922.class)
public abstract class RagdollRendererMixin {
    /**
     * Shadowed so renderRagdoll can run it through a callback on a pose stack it supplies.
     */
    @Shadow
    protected abstract void method_4042(class_10042 livingEntityRenderState, class_4587 poseStack);

    /**
     * Supplies this renderer's model to renderRagdoll.
     */
    @Shadow
    public abstract class_583<?> method_4038();

    @Inject(method = "method_4058", at = @At("HEAD"), cancellable = true)
    private void crescentVex$rotations(class_10042 state, class_4587 pose, float bodyRot, float scale, CallbackInfo ci) {
        // The lambda p -> method_4042(state, p) lets the manager run this renderer's method_4042
        // on any pose stack it chooses. A true result cancels the original, so bodyRot and scale
        // go unused in that case.
        if (RagdollManager.hasRagdolls() && RagdollManager.renderRagdoll(state, pose, p -> method_4042(state, p), method_4038())) {
            ci.cancel();
        }
    }

    @WrapOperation(method = "method_4054", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_583;method_2819(Ljava/lang/Object;)V"))
    private void crescentVex$layers(class_583<?> model, Object state, Operation<Void> original) {
        original.call(model, state);
        if (RagdollManager.hasRagdolls()) {
            // hand the model's pose to its layers
            RagdollManager.updateRagdollRender(model, state);
        }
    }
}
