/*
 * Lists four modes, Default, Glow, Gradient and Pulse, with no fields or methods.
 */
package com.ralrorio.core.module.modules;

public enum ModuleMode {
    Default,
    Glow,
    Gradient,
    Pulse
}
