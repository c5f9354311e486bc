/*
 * Gates Sodium Extra's frame counter on that mod's own show-FPS option. When the mixin class
 * loads, a static initializer builds one no-argument method handle that reads the option through
 * the mod's options store. Each onFrame call invokes that handle. When it reports false, the hook
 * marks the last frame time as unset and cancels the call. A null handle, or any failure while
 * invoking it, leaves onFrame running as normal.
 */
package com.ralrorio.core.mixins;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Honours Sodium Extra's own FPS counter setting: while its "show FPS" option is off,
 * the frame counter does no work.
 *
 * <p>The mod is reached by name and method handle, not imported, and the injector is
 * optional: without Sodium Extra the handle never resolves and the counter is left alone.
 */
@Pseudo
@Mixin(targets = "me/flashyreese/mods/sodiumextra/client/FrameCounter")
public abstract class SodiumExtraFpsMixin {
    /**
     * Written only by the hook below, with -1 on every frame it skips.
     */
    @Shadow
    private long lastFrameTime;

    /**
     * Resolved once at class initialization. It is null when any class, method or field can't be
     * found through the public lookup, which sees public members only.
     */
    @Unique
    private static final MethodHandle crescent$showFps = crescent$showFpsHandle();

    @Unique
    private static MethodHandle crescent$showFpsHandle() {
        try {
            MethodHandles.Lookup lookup = MethodHandles.publicLookup();
            Class<?> mod = Class.forName("me.flashyreese.mods.sodiumextra.client.SodiumExtraClientMod");
            Class<?> options = Class.forName("me.flashyreese.mods.sodiumextra.client.config.SodiumExtraGameOptions");
            Class<?> extra = Class.forName(
                    "me.flashyreese.mods.sodiumextra.client.config.SodiumExtraGameOptions$ExtraSettings");

            // The static options() accessor must take no arguments and return exactly the options
            // class, or findStatic throws and the handle stays null.
            MethodHandle optionsStore = lookup.findStatic(mod, "options", MethodType.methodType(options));
            MethodHandle extraField = lookup.findGetter(options, "extraSettings", extra);
            MethodHandle showFps = lookup.findGetter(extra, "showFps", boolean.class);

            // Chains the three handles into one that computes options().extraSettings.showFps.
            // asType fixes its type to ()boolean, so the invokeExact call below matches; that
            // call's boolean cast gives it the call-site type ()boolean.
            return MethodHandles.filterReturnValue(MethodHandles.filterReturnValue(optionsStore, extraField), showFps)
                    .asType(MethodType.methodType(boolean.class));
        } catch (Throwable e) {
            // Sodium Extra absent or changed — nothing to gate.
            return null;
        }
    }

    /**
     * require = 0 lets the mixin apply even when onFrame is not found; in that case the injector
     * is simply dropped.
     */
    @Inject(method = "onFrame()V", at = @At("HEAD"), cancellable = true, require = 0)
    private void crescent$onlyWhenShown(CallbackInfo ci) {
        if (crescent$showFps == null) {
            return;
        }
        // A throwing invocation counts as shown, so the frame is counted rather than skipped.
        try {
            if ((boolean) crescent$showFps.invokeExact()) {
                return;
            }
        } catch (Throwable e) {
            return;
        }
        // Counter hidden: reset the last frame time and skip counting this frame.
        this.lastFrameTime = -1L;
        ci.cancel();
    }
}
