package com.ralrorio.core.gui;

import java.util.Map;

/**
 * One pack's sprites, keyed by path.
 */
public record PackMix$Version(String packId, String packName, Map<String, PackTextures$Sprite> sprites) {
	public PackTextures$Sprite sprite(String path) {
		return sprites.get(path);
	}
}
