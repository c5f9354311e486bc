/*
 * Hooks two steps of class_761 level rendering. Every entity render state returned by method_72914
 * has its ragdoll slot reset, and while ragdolls exist RagdollManager strips it as well. After
 * method_72917 has run, the manager builds extra render states and appends them to the level
 * render state's field_61735 list. The shadowed method_72914 is handed to the manager so it can
 * extract states itself.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.duck.RagdollHolder;
import com.ralrorio.vexport.ragdoll.RagdollManager;

import net.minecraft.class_10017;
import net.minecraft.class_11658;
import net.minecraft.class_1297;
import net.minecraft.class_4184;
import net.minecraft.class_4604;
import net.minecraft.class_761;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Clears ragdoll data on extracted entity render states and adds ragdoll render states to the level render state. */
@Mixin(class_761.class)
public abstract class RagdollLevelMixin {
    /**
     * Shadowed so it can be passed as a method reference to collectRagdollStates. Calls made that
     * way also pass through the RETURN injection below.
     */
    @Shadow
    protected abstract class_10017 method_72914(class_1297 entity, float partialTick);

    @Inject(method = "method_72914", at = @At("RETURN"))
    private void crescentVex$corpse(class_1297 entity, float partialTick, CallbackInfoReturnable<class_10017> cir) {
        class_10017 extracted = cir.getReturnValue();
        // The reset runs even when no ragdolls exist, so a returned state never keeps a ragdoll
        // value that was set on it before this call.
        if (extracted != null) {
            ((RagdollHolder) extracted).crescentVex$setRagdoll(null);
            if (RagdollManager.hasRagdolls()) {
                RagdollManager.stripRagdollState(entity, extracted);
            }
        }
    }

    @Inject(method = "method_72917", at = @At("TAIL"))
    private void crescentVex$add(class_4184 camera, class_4604 frustum, class_9779 deltaTracker, class_11658 levelRenderState, CallbackInfo ci) {
        if (RagdollManager.hasRagdolls()) {
            // At TAIL, the rest of method_72917 has already run. The float from
            // method_60637(false) is passed along with the extractor.
            levelRenderState.field_61735.addAll(RagdollManager.collectRagdollStates(this::method_72914, deltaTracker.method_60637(false)));
        }
    }
}
