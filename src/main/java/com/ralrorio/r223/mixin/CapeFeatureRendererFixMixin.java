/*
 * Keeps the context model's field_3391 part in TorsoHolder while method_4177 runs.
 * CapeRendererFixMixin can then read it during that call on the same thread. The value is set at
 * HEAD and removed at RETURN.
 */
package com.ralrorio.r223.mixin;

import com.ralrorio.r223.TorsoHolder;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_591;
import net.minecraft.class_972;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stores the context model's body part in {@link TorsoHolder} for the duration of the cape feature
 * render, so the cape renderer can follow the body's transform.
 */
@Mixin(value = class_972.class, priority = 2500, remap = false)
public abstract class CapeFeatureRendererFixMixin
        extends class_3887<class_10055, class_591> {

    /**
     * Exists only because the mixin extends class_3887, whose method_17165 provides the context
     * model used below.
     */
    protected CapeFeatureRendererFixMixin(class_3883<class_10055, class_591> context) {
        super(context);
    }

    /**
     * order = 500 places this HEAD injection ahead of injectors using the default order, so the
     * part is stored before they run.
     */
    @Inject(method = "method_4177(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;"
            + "ILnet/minecraft/class_10055;FF)V",
            at = @At("HEAD"), order = 500)
    private void crescent223$captureBody(class_4587 matrices, class_11659 queue, int light,
                                         class_10055 state, float limbSwing, float limbSwingAmount,
                                         CallbackInfo ci) {
        TorsoHolder.torso.set(method_17165().field_3391);
    }

    @Inject(method = "method_4177(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;"
            + "ILnet/minecraft/class_10055;FF)V",
            at = @At("RETURN"))
    private void crescent223$clearBody(class_4587 matrices, class_11659 queue, int light,
                                       class_10055 state, float limbSwing, float limbSwingAmount,
                                       CallbackInfo ci) {
        // RETURN injections run only on normal returns. If the method throws, the value stays
        // until the next HEAD overwrites it.
        TorsoHolder.torso.remove();
    }
}
