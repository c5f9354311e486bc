/*
 * Applies per-sound overrides to the sound system's volume, pitch and play decision. Two
 * return-value hooks scale the computed volume or pitch by the override found for the sound's id.
 * A head hook on method_4854 returns field_60956 instead of running the method when the sound
 * should not play. All three hooks do nothing while PlayerSounds is inactive or the sound is null.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.PlayerSounds;
import com.ralrorio.core.sound.SoundOverrides;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.minecraft.class_2960;
import net.minecraft.class_3417;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Sound Overrides — applies the per-sound volume, pitch and mute settings to sounds played
 * through the sound system. Volume is clamped to 0–2 and pitch to 0.1–4 after scaling.
 */
@Mixin(class_1140.class)
public abstract class SoundSystemMixin {
    @ModifyReturnValue(method = "method_4853(Lnet/minecraft/class_1113;)F", at = @At("RETURN"))
    private float crescent$soundVolume(float volume, class_1113 sound) {
        SoundOverrides.Override override = lookup(sound);
        // The volume is scaled, then clamped. A volume of 1.5 with an override of 2 gives 3, which
        // is clamped to 2; a negative product becomes 0.
        return override == null ? volume : Math.max(0.0F, Math.min(2.0F, volume * override.volume()));
    }

    @ModifyReturnValue(method = "method_4849(Lnet/minecraft/class_1113;)F", at = @At("RETURN"))
    private float crescent$soundPitch(float pitch, class_1113 sound) {
        SoundOverrides.Override override = lookup(sound);
        // Clamping happens after scaling, so a pitch of 1.0 times 0.05 gives 0.05, which is raised
        // to 0.1.
        return override == null ? pitch : Math.max(0.1F, Math.min(4.0F, pitch * override.pitch()));
    }

    @Inject(method = "method_4854(Lnet/minecraft/class_1113;)Lnet/minecraft/class_1140$class_11518;",
            at = @At("HEAD"), cancellable = true)
    private void crescent$soundMuted(class_1113 sound, CallbackInfoReturnable<class_1140.class_11518> cir) {
        if (!PlayerSounds.isActive() || sound == null) {
            return;
        }
        class_2960 id = sound.method_4775();
        // Loads the entry for this id before reading it. The lookup helper below calls getOverride
        // without this step.
        com.ralrorio.core.sound.SoundConfig.ensureLoaded(id);
        SoundOverrides.Override override = com.ralrorio.core.sound.SoundConfig.getOverride(id);
        // Cancel the target sound while the module asks for it, and any sound whose override mutes it.
        if ((PlayerSounds.hasTargetSound() && id.equals(class_3417.field_14931.comp_3319()))
                || (override != null && override.muted())) {
            // field_60956 is returned in place of the method's own result, and the rest of
            // method_4854 does not run.
            cir.setReturnValue(class_1140.class_11518.field_60956);
        }
    }

    // The override for the sound's id, or null when the module is off or the override changes nothing.
    private static SoundOverrides.Override lookup(class_1113 sound) {
        if (!PlayerSounds.isActive() || sound == null) {
            return null;
        }
        SoundOverrides.Override override = com.ralrorio.core.sound.SoundConfig.getOverride(sound.method_4775());
        // A default override is treated as none, so the volume and pitch hooks return the original
        // value without multiplying it.
        return override == null || override.isDefault() ? null : override;
    }
}
