package com.ralrorio.core.module.modules;

// Custom, then the presets VisualsModule.applyRenderMode applies by ordinal.
public enum RenderMode2 {
    Custom,
    Preset1,
    Preset2,
    Preset3,
    Preset4
}
