package com.ralrorio.core.module.modules;

// Modes of the entity glow and smoke layers; each name is also a ShaderType name.
public enum GlowMode {
    Glow,
    Glass
}
