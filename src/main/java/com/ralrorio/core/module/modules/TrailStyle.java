package com.ralrorio.core.module.modules;

// Ordinals are the cases of KeystrokesHud.drawTrailSegment: thin line, tapered line, squares, sparks.
public enum TrailStyle {
    Line,
    Taper,
    Dots,
    Sparks
}
