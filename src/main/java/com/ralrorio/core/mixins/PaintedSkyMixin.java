/*
 * Hooks three rendering methods of class_761 so that FogOverride can steer how the sky and clouds
 * are drawn. At the head of method_22710, the frame's matrices reach FogOverride before the rest
 * of that method runs. The other two hooks ask FogOverride whether to skip method_62215 or
 * method_62204, and they cancel at the head so that none of the original body runs. All state
 * passed between these calls lives in FogOverride.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.render.FogOverride;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

import net.minecraft.class_12076;
import net.minecraft.class_243;
import net.minecraft.class_4063;
import net.minecraft.class_4184;
import net.minecraft.class_761;
import net.minecraft.class_9779;
import net.minecraft.class_9909;
import net.minecraft.class_9922;
import net.minecraft.class_9975;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public abstract class PaintedSkyMixin
{

    // Hands the frame's projection and view matrices to the sky override.
    @Inject(method = "method_22710(Lnet/minecraft/class_9922;Lnet/minecraft/class_9779;ZLnet/minecraft/class_4184;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;Lcom/mojang/blaze3d/buffers/GpuBufferSlice;Lorg/joml/Vector4f;Z)V", at = @At("HEAD"))
    private void crescent$skyMatrices(class_9922 state, class_9779 tick, boolean thickFog, class_4184 camera,
                                      Matrix4f projection, Matrix4f view, Matrix4f extra,
                                      GpuBufferSlice fogUniforms, Vector4f fogColor, boolean darkenWorld,
                                      CallbackInfo ci)
    {
        // Only the projection and view matrices are passed on; the third matrix, the fog uniforms
        // and the fog color are received and ignored.
        FogOverride.setSkyMatrices(projection, view);
    }

    /**
     * The handler is static because the target is static. Whether to skip is decided anew on every
     * call, from params alone.
     */
    @Inject(method = "method_62215", at = @At("HEAD"), cancellable = true)
    private static void crescent$paintedSky(GpuBufferSlice fogUniforms, class_12076 params,
                                            class_9975 environment, CallbackInfo ci)
    {
        if (FogOverride.isPaintedSkyHidden(params)) ci.cancel();
    }

    @Inject(method = "method_62204(Lnet/minecraft/class_9909;Lnet/minecraft/class_4063;Lnet/minecraft/class_243;JFIF)V", at = @At("HEAD"), cancellable = true)
    private void crescent$paintedClouds(class_9909 cloudState, class_4063 camera,
                                        class_243 cameraPos, long cloudTime, float partialTicks,
                                        int colorArgb, float cutoffDistance, CallbackInfo ci)
    {
        // The decision takes no arguments, so it depends only on what FogOverride currently holds.
        if (FogOverride.isPaintedCloudsHidden()) ci.cancel();
    }
}
