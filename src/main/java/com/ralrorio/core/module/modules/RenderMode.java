package com.ralrorio.core.module.modules;

/**
 * Render mode: RenderModeModule uses DEFAULT and WIREFRAME, ViewModel (and HeldItemAnimator) Normal,
 * Smooth, Swipe, Stab and Custom.
 */
public enum RenderMode {
    DEFAULT,
    WIREFRAME,
    Normal,
    Smooth,
    Swipe,
    Stab,
    Custom
}
