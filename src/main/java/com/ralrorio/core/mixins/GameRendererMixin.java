/*
 * Inserts client rendering at several points of class_757's frame methods. Inside method_3188 it
 * does three things: it wraps the class_761.method_22710 call so EffectEngine and
 * MotionBlurRenderer run right after it, it renders ChamsRenderer before method_1560, and it
 * rescales method_3196's FOV through CameraSmoothing. Inside method_3192 it resizes the main
 * framebuffer at HEAD when the framebuffer disagrees with the window, replaces a glint argument,
 * and applies RadarModule's TRAIL post effect. The state it shares is the shadowed field_4015 and
 * field_53066 plus a one-shot warning flag.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.render3.ChamsRenderer;
import com.ralrorio.core.module.modules.CameraSmoothing;
import com.ralrorio.core.module.modules.ModuleType;
import com.ralrorio.core.module.modules.OldVisualsModule;
import com.ralrorio.core.module.modules.RadarModule;
import com.ralrorio.core.module.modules.ShaderModule;
import com.ralrorio.core.render.EffectEngine;
import com.ralrorio.core.render.MotionBlurRenderer;
import com.ralrorio.core.render.StarFieldRenderer;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

import net.minecraft.class_276;
import net.minecraft.class_279;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_9779;
import net.minecraft.class_9920;
import net.minecraft.class_9922;
import net.minecraft.class_9960;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_757.class)
public abstract class GameRendererMixin {

    @Shadow @Final private class_310 field_4015;
    @Shadow @Final private class_9920 field_53066;

    /**
     * Static, so the stale-framebuffer warning is logged at most once while this class is loaded,
     * however many frames hit the mismatch.
     */
    private static boolean crescent$warnedStaleFramebuffer;

    @WrapOperation(method = "method_3188(Lnet/minecraft/class_9779;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_761;method_22710(Lnet/minecraft/class_9922;Lnet/minecraft/class_9779;ZLnet/minecraft/class_4184;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;Lcom/mojang/blaze3d/buffers/GpuBufferSlice;Lorg/joml/Vector4f;Z)V"))
    private void crescent$motionBlurAfterWorld(class_761 renderer, class_9922 bufferSource, class_9779 deltaTracker,
                                               boolean renderOutline, class_4184 camera, Matrix4f modelViewMatrix,
                                               Matrix4f projectionMatrix, Matrix4f frustumMatrix,
                                               GpuBufferSlice fogBuffer, Vector4f fogColor, boolean renderFlag,
                                               Operation<Void> original) {
        // The original call runs first, so afterWorld and then applyMotionBlur always follow it.
        // Both receive the same modelView and frustum matrices that the world call used.
        original.call(renderer, bufferSource, deltaTracker, renderOutline, camera, modelViewMatrix, projectionMatrix, frustumMatrix, fogBuffer, fogColor, renderFlag);
        EffectEngine.afterWorld(modelViewMatrix, frustumMatrix, camera);
        MotionBlurRenderer.applyMotionBlur(modelViewMatrix, frustumMatrix, camera.method_71156());
    }

    @Inject(method = "method_3188(Lnet/minecraft/class_9779;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_310;method_1560()Lnet/minecraft/class_1297;"))
    private void crescent$popChams(class_9779 deltaTracker, CallbackInfo ci) {
        float tickDelta = deltaTracker.method_60637(true);
        // JOML writes the conjugate into the new Quaternionf and leaves the camera's own rotation
        // untouched. The result is the only transform on a fresh class_4587.
        Quaternionf quaternion = ((class_757) (Object) this).method_19418().method_23767().conjugate(new Quaternionf());
        class_4587 pose = new class_4587();
        pose.method_34425(new Matrix4f().rotate(quaternion));
        ChamsRenderer.getInstance().render(pose, tickDelta);
    }

    @ModifyArg(method = "method_3192(Lnet/minecraft/class_9779;Z)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_11284;method_71116(IIDJLnet/minecraft/class_9779;ILnet/minecraft/class_4184;Z)V"),
            index = 2)
    private double crescent$oldGlintStrength(double glintSpeed) {
        return OldVisualsModule.isActive() ? 1.0 : glintSpeed;
    }

    @Inject(method = "method_3196(Lnet/minecraft/class_4184;FZ)F", at = @At("RETURN"), cancellable = true)
    private void divine$zoom(class_4184 camera, float f, boolean use, CallbackInfoReturnable<Float> info) {
        float fov = info.getReturnValueF();
        CameraSmoothing mod = CameraSmoothing.getInstance();
        if (mod != null && mod.isEnabled()) {
            fov /= mod.getEasedFactor(f);
            info.setReturnValue(fov);
        }
        if (use) {
            StarFieldRenderer.minFov = fov;
        }
    }

    @ModifyExpressionValue(
            method = "method_3188",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_757;method_3196(Lnet/minecraft/class_4184;FZ)F",
                    ordinal = 1
            )
    )
    private float crescent$keepHandFov(float fov) {
        CameraSmoothing mod = CameraSmoothing.getInstance();
        if (mod != null && mod.isEnabled() && !mod.isVisualized()) {
            return (float) (fov * mod.getMultiplier());
        }
        return fov;
    }

    @ModifyExpressionValue(
            method = "method_3186",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_11902;method_74204(F)F"
            )
    )
    private float crescent$relativeViewBobbing(float bobbing) {
        CameraSmoothing mod = CameraSmoothing.getInstance();
        if (mod != null && mod.isEnabled() && mod.isInverted()) {
            // With inversion on, the bobbing value is divided by class_3532.method_16436(0.2, 1.0,
            // multiplier). Other cases return the value unchanged.
            return (float) (bobbing / class_3532.method_16436(0.2, 1.0D, mod.getMultiplier()));
        }
        return bobbing;
    }

    @Inject(method = "method_3192(Lnet/minecraft/class_9779;Z)V", at = @At(
            value = "INVOKE", target = "Lnet/minecraft/class_761;method_3254()V", shift = At.Shift.AFTER))
    private void crescent$motionBlur(class_9779 deltaTracker, boolean runDuringLoading, CallbackInfo ci) {
        var mod = RadarModule.getInstance();
        if (mod != null && mod.isActive() && mod.getType() == ModuleType.TRAIL) {
            class_279 postEffect = field_4015.method_62887().method_62941(mod.getFramebufferId(), class_9960.field_53902);
            if (postEffect != null) {
                postEffect.method_1258(field_4015.method_1522(), field_53066);
            }
            return;
        }
    }

    @Inject(method = "method_3192(Lnet/minecraft/class_9779;Z)V", at = @At("HEAD"))
    private void crescent$matchFramebufferToWindow(class_9779 deltaTracker, boolean renderLevel, CallbackInfo ci) {
        class_276 mainFramebuffer = field_4015.method_1522();
        int width = field_4015.method_22683().method_4489();
        int height = field_4015.method_22683().method_4506();
        if (width <= 0 || height <= 0 || (mainFramebuffer.field_1482 == width && mainFramebuffer.field_1481 == height)) {
            return;
        }
        if (!crescent$warnedStaleFramebuffer) {
            crescent$warnedStaleFramebuffer = true;
            Crescent.LOG.warn("Main framebuffer was {}x{} in a {}x{} window, resizing. A resize handler threw earlier, look for its stack trace above.",
                    mainFramebuffer.field_1482, mainFramebuffer.field_1481, width, height);
        }
        mainFramebuffer.method_1234(width, height);
        ((class_757) (Object) this).method_3169(width, height);
    }

    @Inject(method = "method_3172", at = @At("RETURN"))
    private void crescent$handGlow(float partialTick, boolean bl, Matrix4f matrix4f, CallbackInfo ci) {
        ShaderModule.renderShaders();
    }

}
