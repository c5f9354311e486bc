package com.ralrorio.core.module.modules;

// Modifier held with the bound key; ordinals are the cases of TotemSwapModule.buildKeySequence.
public enum SwapMode {
    NONE,
    CTRL,
    SHIFT,
    ALT,
    CTRL_SHIFT,
    CTRL_ALT,
    SHIFT_ALT
}
