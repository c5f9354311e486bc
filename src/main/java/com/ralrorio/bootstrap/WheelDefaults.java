/*
 * Fills the eight emote wheel slots with the default ids, then sets a flag so later ensureWheel
 * calls return at once. A wheel that already has any non-blank slot keeps its slots and only gets
 * the flag.
 */
package com.ralrorio.bootstrap;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.strings.StringDecoder;

/** Fills an empty emote wheel with the default slots. */
public final class WheelDefaults {
    private WheelDefaults() {}

    public static void ensureWheel() {
        try {
            // Flag already set: leave the wheel alone.
            if (CosmeticsSettings.readFlag()) return;
            boolean empty = true;
            for (int i = 0; i < 8; i++) {
                String s = Cosmetics.wheelSlot(i);
                if (s != null && !s.isBlank()) { empty = false; break; }
            }
            if (empty) { resetWheel(); } else { CosmeticsSettings.setFlagAndSave(); }
        } catch (Throwable t) {
            Bootstrap.log.debug(StringDecoder.decode(""), t);
        }
    }

    public static void resetWheel() {
        String[] ids = CosmeticsLoader.defaultWheelSlots;
        // Slots past the end of the defaults array are set to empty strings.
        for (int i = 0; i < 8; i++) {
            Cosmetics.setWheelSlot(i, i < ids.length ? ids[i] : "");
        }
        CosmeticsSettings.setFlagAndSave();
        // Persist immediately.
        try { com.ralrorio.core.config.ConfigManager.save(); } catch (Throwable ignored) {}
        Bootstrap.log.info(StringDecoder.decode(""), String.join(StringDecoder.decode(""), ids));
    }
}
