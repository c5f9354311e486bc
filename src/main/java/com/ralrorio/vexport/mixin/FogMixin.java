/*
 * Removes fog during method_3211 on class_758 by using static state shared between several
 * injections. At the head, the kind is reset and the RenderTweaks toggle is cached. Each
 * environment passed to method_42591 is then sorted as air, fluid or effect. Just before
 * RenderSystem.getDevice(), the fog distances in the class_7285 local are overwritten according to
 * that kind and the module's options.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.ModuleRegistry;
import com.ralrorio.vexport.modules.RenderTweaks;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_11398;
import net.minecraft.class_11400;
import net.minecraft.class_11401;
import net.minecraft.class_11402;
import net.minecraft.class_11403;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_7285;
import net.minecraft.class_758;
import net.minecraft.class_9779;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_758.class)
public abstract class FogMixin {

    /**
     * With NONE, crescentVex$env is false but crescentVex$dist can still be true, since NONE is
     * not EFFECT.
     */
    @Unique
    private static final int NONE = 0;
    @Unique
    private static final int AIR = 1;
    @Unique
    private static final int FLUID = 2;
    @Unique
    private static final int EFFECT = 3;

    /**
     * Valid only within one method_3211 call; if method_42591 runs more than once in that call,
     * the last environment seen decides.
     */
    @Unique
    private static int crescentVex$kind;
    @Unique
    private static boolean crescentVex$inSetup;

    @Inject(method = "method_3211", at = @At("HEAD"))
    private void crescentVex$begin(final class_4184 camera, final int tick, final class_9779 dt, final float fog, final class_638 level, final CallbackInfoReturnable<Vector4f> cir) {
        crescentVex$kind = NONE;
        // Cached once per call, so every later hook in this call sees the same module state.
        crescentVex$inSetup = ModuleRegistry.isActive(ModuleRegistry.renderTweaks);
    }

    @Inject(method = "method_3211", at = @At("RETURN"))
    private void crescentVex$end(final class_4184 camera, final int tick, final class_9779 dt, final float fog, final class_638 level, final CallbackInfoReturnable<Vector4f> cir) {
        // A call that exits by exception skips this, leaving the flag set until the next head
        // resets it.
        crescentVex$inSetup = false;
    }

    @WrapOperation(method = "method_3211", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_11400;method_42591(Lnet/minecraft/class_7285;Lnet/minecraft/class_4184;Lnet/minecraft/class_638;FLnet/minecraft/class_9779;)V"))
    private void crescentVex$env(final class_11400 env, final class_7285 data, final class_4184 camera, final class_638 level, final float fog, final class_9779 dt, final Operation<Void> original) {
        if (crescentVex$inSetup) {
            // class_11398 counts as AIR; class_11403, class_11401 and class_11402 count as FLUID;
            // any other type counts as EFFECT, which turns off both overrides.
            crescentVex$kind = env instanceof class_11398 ? AIR
                    : env instanceof class_11403 || env instanceof class_11401 || env instanceof class_11402 ? FLUID : EFFECT;
        }
        // The original always runs, so the environment still fills data before crescentVex$clear
        // overwrites it.
        original.call(env, data, camera, level, fog, dt);
    }

    @Unique
    private static boolean crescentVex$env() {
        final RenderTweaks rt = ModuleRegistry.renderTweaks;
        // && binds tighter than ||, so this reads as (AIR and noAtmosphericFog) or (FLUID and
        // noFluidFog).
        return crescentVex$kind == AIR && rt.noAtmosphericFog.getValue() || crescentVex$kind == FLUID && rt.noFluidFog.getValue();
    }

    @Unique
    private static boolean crescentVex$dist() {
        return crescentVex$kind != EFFECT && ModuleRegistry.renderTweaks.noDistanceFog.getValue();
    }

    @Inject(method = "method_3211", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/RenderSystem;getDevice()Lcom/mojang/blaze3d/systems/GpuDevice;"))
    private void crescentVex$clear(final class_4184 camera, final int tick, final class_9779 dt, final float fog, final class_638 level, final CallbackInfoReturnable<Vector4f> cir, @Local final class_7285 data) {
        if (!crescentVex$inSetup) {
            return;
        }
        if (crescentVex$env()) {
            // The environment toggles push field_60582 and field_60584 out to 1000000.0f; the
            // distance toggle does the same to the other four fields.
            data.field_60582 = 1000000.0f;
            data.field_60584 = 1000000.0f;
        }
        if (crescentVex$dist()) {
            data.field_60583 = 1000000.0f;
            data.field_60585 = 1000000.0f;
            data.field_60099 = 1000000.0f;
            data.field_60100 = 1000000.0f;
        }
    }
}
