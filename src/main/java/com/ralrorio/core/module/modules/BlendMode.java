package com.ralrorio.core.module.modules;

// How the two overlay effects are combined; the ordinal is passed to the shader.
public enum BlendMode {
    Add,
    Multiply,
    Screen
}
