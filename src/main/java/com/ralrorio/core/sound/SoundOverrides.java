/*
 * One sound's volume, pitch and mute override, and whether it changes nothing.
 */
package com.ralrorio.core.sound;

/** Per-sound volume and pitch overrides. */
public final class SoundOverrides {
   public record Override(float volume, float pitch, boolean muted) {
      public static final Override DEFAULT = new Override(1.0F, 1.0F, false);

      public boolean isDefault() {
         boolean guard = SoundConfig.guard;
         if (guard) {
            return this.pitch != 1.0F;
         }

         // Only unmuted with volume and pitch exactly 1.0 counts as default, so a volume of 0.99
         // is already a change.
         return !this.muted && this.volume == 1.0F && this.pitch == 1.0F;
      }
   }
}
