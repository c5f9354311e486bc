/*
 * Lets OldVisualsModule reshape the lightmap update in method_3313. The pipeline read from a static
 * field, the unboxed sky factor and the sky color each pass through a module hook before vanilla
 * uses them. The shadowed client supplies the current world for the sky hooks, and with no world
 * loaded both sky values pass through untouched, so those hooks never receive a null world.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.OldVisualsModule;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_765;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_765.class)
public abstract class LightmapTextureManagerMixin {
    /**
     * Client the lightmap manager holds; its world field field_1687 is read on every update and
     * may be null.
     */
    @Shadow
    @Final
    private class_310 field_4137;

    // lets the module swap the lightmap pipeline
    @ModifyExpressionValue(method = "method_3313(F)V",
        at = @At(value = "FIELD", opcode = 178,
            target = "Lnet/minecraft/class_10799;field_56844:Lcom/mojang/blaze3d/pipeline/RenderPipeline;"))
    private RenderPipeline crescent$oldLightmap(RenderPipeline pipeline) {
        return OldVisualsModule.oldLightmapPipeline(pipeline);
    }

    /**
     * Wraps the Float unboxing in method_3313 so the module can change the sky factor.
     */
    @ModifyExpressionValue(method = "method_3313(F)V", at = @At(value = "INVOKE", target = "Ljava/lang/Float;floatValue()F"))
    private float crescent$oldSkyFactor(float skyFactorBoxed) {
        class_638 world = field_4137.field_1687;
        if (world == null) return skyFactorBoxed;
        // The lightning flag is true only while the world's lightning tick counter, read through
        // ClientWorldInvoker, is above zero.
        ClientWorldInvoker invoker = (ClientWorldInvoker) world;
        return OldVisualsModule.oldSkyFactor(world, invoker.crescent$lightningTicksLeft() > 0, skyFactorBoxed);
    }

    @ModifyExpressionValue(method = "method_3313(F)V", at = @At(value = "INVOKE",
        target = "Lnet/minecraft/class_9848;method_64963(I)Lorg/joml/Vector3f;"))
    private Vector3f crescent$oldSkyColor(Vector3f skyColorBoxed) {
        class_638 world = field_4137.field_1687;
        return world == null ? skyColorBoxed : OldVisualsModule.oldSkyColor(world, skyColorBoxed);
    }
}
