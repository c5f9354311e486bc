package com.ralrorio.core.module.modules;

/** The keystrokes module. */
public final class KeystrokesModule {
    record Point(float x, float y, float seed) {
    }
}
