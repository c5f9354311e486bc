package com.ralrorio.core.cosmetics.renderer.wings;

/** How a wing model flaps. */
public enum WingType {
    FLUTTER, BAT, ANGEL
}
