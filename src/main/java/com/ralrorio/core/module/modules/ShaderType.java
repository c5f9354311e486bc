package com.ralrorio.core.module.modules;

// Screen and layer effects; their names are passed to the shader renderer.
public enum ShaderType {
    None,
    Chroma,
    Solid,
    Balatro,
    Smoke,
    Stripes,
    Glow,
    Glass,
    Snow,
    Invert
}
