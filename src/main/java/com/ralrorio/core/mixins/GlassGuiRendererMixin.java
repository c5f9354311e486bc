/*
 * Ties GlassRenderer to class_11228. GlassRenderer.prepare receives the shadowed field_59914 at
 * the start of every method_70890 call, before the original body runs. release runs at the start
 * of close. The fog buffer argument is unused. prepare runs once per method_70890 call, while
 * release runs only once per close.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.glass.render.gui.GlassRenderer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

import net.minecraft.class_11228;
import net.minecraft.class_11246;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_11228.class)
abstract class GlassGuiRendererMixin {

    @Shadow @Final private class_11246 field_59914;

    @Inject(method = "method_70890(Lcom/mojang/blaze3d/buffers/GpuBufferSlice;)V", at = @At("HEAD"))
    private void crescent$prepareGlass(GpuBufferSlice fogBuffer, CallbackInfo ci) {
        GlassRenderer.prepare(field_59914);
    }

    @Inject(method = "close", at = @At("HEAD"))
    private void crescent$closeGlass(CallbackInfo ci) {
        GlassRenderer.release();
    }
}
