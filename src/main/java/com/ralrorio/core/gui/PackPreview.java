package com.ralrorio.core.gui;

import net.minecraft.class_1792;
import net.minecraft.class_2960;

/** Preview slots of a resource pack and the sprite regions they draw. */
public final class PackPreview {
	/**
	 * A region of a sprite. A {@link Face#sheet sheet} face takes coordinates given on a
	 * 64-wide sheet and scales them to the sprite's width. A {@link Face#whole whole}
	 * face covers the sprite's first frame.
	 */
	public record Face(PackTextures.Sprite s, int u, int v, int w, int h) {
		public static Face whole(PackTextures.Sprite sprite) {
			return new Face(sprite, 0, 0, sprite.frameWidth(), sprite.frameHeight());
		}

		public static Face sheet(PackTextures.Sprite sprite, int u, int v, int w, int h) {
			float s = sprite.width() / 64f;
			return new Face(sprite, Math.round(u * s), Math.round(v * s), Math.round(w * s), Math.round(h * s));
		}
	}

	/**
	 * One preview slot: a texture path, an optional side texture, a fallback item and an optional
	 * sprite id.
	 */
	record Slot(String texture, String side, class_1792 fallback, class_2960 sprite) {
		private static final String[] hudPrefixes;

		static {
			// Unmasks the packed string table chunk by chunk; each chunk after the first is prefixed
			// by its length.
			String[] decoded = new String[2];
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			char chunkLength = 22;
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					int mask;
					switch (j % 7) {
						case 0:
							mask = 55;
							break;
						case 1:
							mask = 71;
							break;
						case 2:
							mask = 127;
							break;
						case 3:
							mask = 108;
							break;
						case 4:
							mask = 11;
							break;
						case 5:
							mask = 112;
							break;
						default:
							mask = 21;
							break;
					}
					chars[j] = (char) (chars[j] ^ mask);
				}
				decoded[count++] = new String(chars).intern();
				if ((pos += chunkLength) >= packedLength) {
					break;
				}
				chunkLength = packed.charAt(pos);
			}
			hudPrefixes = new String[]{"gui/sprites/hud/heart/", "hud/heart/"};
		}

		static Slot of(String texture, class_1792 fallback) {
			return new Slot(texture, null, fallback, null);
		}

		/** A block slot with a separate side texture. */
		static Slot block(String top, String side, class_1792 fallback) {
			return new Slot(top, side, fallback, null);
		}

		/**
		 * A HUD heart slot: the texture path under {@code gui/sprites/hud/heart/} together with the
		 * matching sprite id.
		 */
		static Slot hud(String name) {
			String[] prefixes = Slot.hudPrefixes;
			return new Slot(prefixes[0] + name, null, null, class_2960.method_60656(prefixes[1] + name));
		}
	}
}
