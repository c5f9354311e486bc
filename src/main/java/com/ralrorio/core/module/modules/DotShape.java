package com.ralrorio.core.module.modules;

// Ordinals are the cases of KeystrokesHud.drawDot.
public enum DotShape {
    Dot,
    Ring,
    Cross,
    Square
}
