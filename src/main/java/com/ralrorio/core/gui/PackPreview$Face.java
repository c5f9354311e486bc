package com.ralrorio.core.gui;

/**
 * A region of a sprite. A {@link PackPreview$Face#sheet sheet} face takes coordinates given on a
 * 64-wide sheet and scales them to the sprite's width. A {@link PackPreview$Face#whole whole}
 * face covers the sprite's first frame.
 */
public record PackPreview$Face(PackTextures$Sprite s, int u, int v, int w, int h) {
	public static PackPreview$Face whole(PackTextures$Sprite sprite) {
		return new PackPreview$Face(sprite, 0, 0, sprite.frameWidth(), sprite.frameHeight());
	}

	public static PackPreview$Face sheet(PackTextures$Sprite sprite, int u, int v, int w, int h) {
		float s = sprite.width() / 64f;
		return new PackPreview$Face(sprite, Math.round(u * s), Math.round(v * s), Math.round(w * s), Math.round(h * s));
	}
}
