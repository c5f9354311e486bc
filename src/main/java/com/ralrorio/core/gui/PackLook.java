package com.ralrorio.core.gui;

/**
 * The look a pack-mixer entry (PackMix.Entry) takes for its icon: the region of a pack's sprite that
 * the pack mixer screen (imgui.PackMixerScreen) draws, such as {@link PackPreview.Face#whole}.
 */
public interface PackLook {
	PackPreview.Face face(PackTextures.Sprite sprite);
}
