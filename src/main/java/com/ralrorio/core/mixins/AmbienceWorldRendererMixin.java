/*
 * Four hooks on class_761 adjust cloud and sky rendering from VisualsModule settings. The colour
 * argument of method_62204 is replaced, and method_62204 is cancelled for some cloud types. Inside
 * method_62205, the arguments of method_62168 get a new mode, a new height and a rescaled
 * time, and the colour passed to method_62306 is recoloured. The time rescaling keeps its own
 * clock in two static fields shared across calls.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.CloudType;
import com.ralrorio.core.module.modules.VisualsModule;

import net.minecraft.class_243;
import net.minecraft.class_4063;
import net.minecraft.class_761;
import net.minecraft.class_9909;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(class_761.class)
public abstract class AmbienceWorldRendererMixin {

    /**
     * Holds the accumulated cloud time in ticks; NaN marks the clock as unsynced, so the next call
     * copies the raw time.
     */
    @Unique
    private static double crescent$cloudClock = Double.NaN;
    /**
     * Holds the raw time seen on the previous call, used to compute the step since then.
     */
    @Unique
    private static double crescent$lastRaw;

    @ModifyVariable(method = "method_62204", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private int crescent$overrideCloudColor(int color) {
        VisualsModule visuals = VisualsModule.getInstance();
        if (visuals == null || !visuals.isEnabled() || !visuals.isCustomCloudsEnabled()) {
            return color;
        }

        // The alpha is getCloudOpacity mapped onto 0 to 255 with a floor of 10, so 0.5 gives 128 and
        // 0.02 gives 10.
        int alpha = Math.max(10, Math.round(255.0f * visuals.getCloudOpacity()));
        return (alpha << 24) | (visuals.getCloudColor() & 0x00FFFFFF);
    }

    @Inject(method = "method_62204(Lnet/minecraft/class_9909;Lnet/minecraft/class_4063;Lnet/minecraft/class_243;JFIF)V", at = @At("HEAD"), cancellable = true)
    private void crescent$ownClouds(class_9909 context, class_4063 cloudMode, class_243 cameraPos, long time, float tickDelta, int color, float cloudHeight, CallbackInfo ci) {
        VisualsModule visuals = VisualsModule.getInstance();
        if (visuals == null || !visuals.isEnabled()) {
            return;
        }

        CloudType cloudType = visuals.getCloudType();
        // Soft and Wispy cancel the vanilla method entirely; every other cloud type lets it run.
        if (cloudType == CloudType.Soft || cloudType == CloudType.Wispy) {
            ci.cancel();
        }
    }

    @ModifyArgs(
            method = "method_62205",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_9955;method_62168(ILnet/minecraft/class_4063;FLnet/minecraft/class_243;JF)V")
    )
    private void crescent$cloudShape(Args args) {
        VisualsModule visuals = VisualsModule.getInstance();
        if (visuals == null || !visuals.isEnabled() || !visuals.isCustomCloudsEnabled()) {
            // Turning the option off marks the clock unsynced, so re-enabling it starts from the
            // current raw time instead of an old sum.
            crescent$cloudClock = Double.NaN;
            return;
        }

        if (visuals.getCloudType() == CloudType.Flat) {
            // For Flat, argument 1, the class_4063, is forced to field_18163.
            args.set(1, class_4063.field_18163);
        }

        // Argument 2 always becomes getCloudHeight while the option is on, whatever the cloud type.
        args.set(2, visuals.getCloudHeight());

        // Advance an own cloud clock by the scaled tick delta; resync on jumps or backwards time.
        double raw = ((long) args.get(4)) + ((float) args.get(5));
        // The raw time is the long at index 4 plus the float at index 5, so 1000 and 0.25 give
        // 1000.25.
        double dt = raw - crescent$lastRaw;
        crescent$lastRaw = raw;
        // A step below zero or above 200 counts as a jump and the clock snaps to the raw time;
        // otherwise the step is scaled, so a dt of 1.0 with a multiplier of 0.5 adds 0.5.
        if (Double.isNaN(crescent$cloudClock) || dt < 0.0 || dt > 200.0) {
            crescent$cloudClock = raw;
        } else {
            crescent$cloudClock += dt * visuals.getCloudSpeed();
        }

        // The clock is split back into whole ticks and a fraction, so 500.75 becomes 500 and 0.75,
        // matching the two-argument form the callee expects.
        long ticks = (long) Math.floor(crescent$cloudClock);
        args.set(4, ticks);
        args.set(5, (float) (crescent$cloudClock - ticks));
    }

    @ModifyArg(
            method = "method_62215",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_9975;method_62306(Lnet/minecraft/class_4587;FI)V"),
            index = 2
    )
    private static int crescent$overrideGlowingSkyColor(int color) {
        VisualsModule visuals = VisualsModule.getInstance();
        if (visuals == null || !visuals.isEnabled() || !visuals.isTracersEnabled()) {
            return color;
        }

        // Only the overworld is recoloured; the world checked is the field_1687 of the class_310
        // instance.
        if (!com.ralrorio.core.render2.DimensionChecks.isOverworld(net.minecraft.class_310.method_1551().field_1687)) {
            return color;
        }

        // >>> keeps the alpha unsigned, and a zero alpha becomes 255, as in the sky state hook.
        int alpha = color >>> 24;
        if (alpha == 0) {
            alpha = 255;
        }

        // The RGB uses the same brightness-over-16 factor as the sky state hook, so this
        // colour follows the same tracers and sky brightness settings.
        int rgb = com.ralrorio.core.render2.TintHelper.scaleBrightness(visuals.getTracersColor(), visuals.getSkyBrightness() / 16.0f) & 0xFFFFFF;
        return (alpha << 24) | rgb;
    }
}
