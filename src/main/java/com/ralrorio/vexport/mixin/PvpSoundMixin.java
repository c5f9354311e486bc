/*
 * Two head injections on class_1144 cover two playback paths, method_4873 and method_4872, and
 * apply the same test to both. Either PvpTweaks hide flag turns filtering on, and
 * shouldHideSound, given the sound's method_4775 value, decides which sounds are affected.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.modules.PvpTweaks;

import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_1144;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Drops sounds {@link PvpTweaks} is configured to mute, cancelling playback
 * entirely.
 */
@Mixin(class_1144.class)
public abstract class PvpSoundMixin {

    @Inject(method = "method_4873", at = @At("HEAD"), cancellable = true)
    private void crescentVex$mute(class_1113 sound, CallbackInfoReturnable<class_1140.class_11518> cir) {
        // A match ends the call at once with field_60956 as its result, so none of method_4873's
        // body runs.
        if ((PvpTweaks.hideSounds || PvpTweaks.hideSoundsAlt)
                && PvpTweaks.shouldHideSound(sound.method_4775())) {
            cir.setReturnValue(class_1140.class_11518.field_60956);
        }
    }


    @Inject(method = "method_4872", at = @At("HEAD"), cancellable = true)
    private void crescentVex$muteDelayed(class_1113 sound, int delay, CallbackInfo ci) {
        // The delayed path has no return value, so plain cancellation is used; none of
        // method_4872's body runs for a muted sound.
        if ((PvpTweaks.hideSounds || PvpTweaks.hideSoundsAlt)
                && PvpTweaks.shouldHideSound(sound.method_4775())) {
            ci.cancel();
        }
    }
}
