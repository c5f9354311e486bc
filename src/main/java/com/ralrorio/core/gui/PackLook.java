package com.ralrorio.core.gui;

/**
 * The look a pack-mixer entry takes (PackMix.Entry). Its only user, the pack mixer screen
 * (imgui.PackMixerScreen), is missing, so nothing names its members yet.
 */
public interface PackLook {
}
