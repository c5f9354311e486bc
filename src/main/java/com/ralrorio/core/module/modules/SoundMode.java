package com.ralrorio.core.module.modules;

import net.minecraft.class_3414;

// Sound played by PlayerSounds; None plays nothing.
public enum SoundMode {
    None(null);

    public final class_3414 event;

    SoundMode(class_3414 event) {
        this.event = event;
    }
}
