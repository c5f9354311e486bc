package com.ralrorio.core.gui;

import java.util.List;
import java.util.Map;

/** The pack mixer's entries and the packs it mixes from. */
public final class PackMix {
	/**
	 * One entry in the pack mixer: its label, look and files.
	 */
	public record Entry(String label, PackLook look, List<String> files) {
		/** The file the entry's icon is drawn from: the first one. */
		public String icon() {
			return files.get(0);
		}
	}

	/**
	 * One pack's sprites, keyed by path.
	 */
	public record Version(String packId, String packName, Map<String, PackTextures.Sprite> sprites) {
		public PackTextures.Sprite sprite(String path) {
			return sprites.get(path);
		}
	}
}
