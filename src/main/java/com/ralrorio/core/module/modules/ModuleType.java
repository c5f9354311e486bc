package com.ralrorio.core.module.modules;

/** Kind of screen effect RadarModule applies; TRAIL runs its post effect after the world. */
public enum ModuleType {
    TRAIL
}
