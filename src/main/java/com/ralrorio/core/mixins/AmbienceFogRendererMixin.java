/*
 * Two hooks on class_758 adjust fog. One rewrites the Vector4f returned by method_62185; the other
 * edits the start and end arguments that method_3211 passes to method_71110 and reports the
 * originals to RenderManager. A colour from FogOverride takes precedence over the VisualsModule
 * world tint, and RenderManager is reset whenever the module is missing or off, so its recorded
 * fog is cleared in that state.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.VisualsModule;
import com.ralrorio.core.render.FogOverride;
import com.ralrorio.core.render2.RenderManager;

import net.minecraft.class_758;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Overrides the fog colour and moves the sky fog start/end.
 */
@Mixin(class_758.class)
public abstract class AmbienceFogRendererMixin {

    /**
     * Swaps the fog RGB for an override colour or the world tint while
     * keeping the original alpha.
     */
    @Inject(method = "method_62185", at = @At("RETURN"), cancellable = true)
    private void crescent$overrideFogColor(CallbackInfoReturnable<Vector4f> cir) {
        float[] override = FogOverride.getColorOverride();
        // A non-null override applies even when VisualsModule is missing or disabled; its first
        // three entries are used as RGB directly, so they must already be in the range 0 to 1.
        if (override != null) {
            Vector4f sampled = cir.getReturnValue();
            cir.setReturnValue(new Vector4f(override[0], override[1], override[2], sampled.w));
            return;
        }
        VisualsModule visuals = VisualsModule.getInstance();
        if (visuals == null || !visuals.isEnabled()) {
            return;
        }
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        // Without a client field_1687 there is nothing to pass to getWorldTint, so the vanilla
        // colour stands.
        if (client.field_1687 == null) {
            return;
        }
        Vector4f sampled = cir.getReturnValue();
        int tint = com.ralrorio.core.render2.TintHelper.getWorldTint(client.field_1687);
        // -1 means no tint. Otherwise the packed RGB is split into 0 to 1 channels, so 0xFF8000
        // gives 1.0, about 0.502 and 0.0, and alpha is kept from the sampled colour.
        if (tint != -1) {
            cir.setReturnValue(new Vector4f(
                    ((tint >> 16) & 0xFF) / 255.0f,
                    ((tint >> 8) & 0xFF) / 255.0f,
                    (tint & 0xFF) / 255.0f,
                    sampled.w));
        }
    }

    /**
     * Records the sky fog start/end (arguments 5 and 6) and, when enabled,
     * lowers both by the configured amount, clamped at zero.
     */
    @ModifyArgs(
            method = "method_3211(Lnet/minecraft/class_4184;ILnet/minecraft/class_9779;FLnet/minecraft/class_638;)Lorg/joml/Vector4f;",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_758;method_71110(Ljava/nio/ByteBuffer;ILorg/joml/Vector4f;FFFFFF)V"))
    private void crescent$moveSkyFog(Args args) {
        VisualsModule visuals = VisualsModule.getInstance();
        if (visuals == null || !visuals.isEnabled()) {
            // Resetting here means RenderManager does not keep fog values from an earlier call
            // while the module is off.
            RenderManager.reset();
            return;
        }

        // Record the original fog start/end before adjusting them.
        float baseStart = args.get(5);
        float baseEnd = args.get(6);
        // The unadjusted start and end are recorded even when the tracers option leaves the
        // arguments alone.
        RenderManager.recordFog(baseStart, baseEnd);

        if (visuals.isTracersEnabled()) {
            float push = visuals.getTracersWidth();
            // Both bounds move down by the same getTracersWidth amount and are clamped separately,
            // so start 10, end 40 and push 16 give 0 and 24.
            args.set(5, Math.max(0.0f, baseStart - push));
            args.set(6, Math.max(0.0f, baseEnd - push));
        }
    }
}
