package com.ralrorio.core.module.modules;

// Ordinals pick ShieldModule's default, blocking and disabled colours.
public enum ShieldState {
    READY,
    BLOCKING,
    DISABLED
}
