package com.ralrorio.core.gui;

import com.ralrorio.strings.StringDecoder;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Draws icon grids as dynamic textures, one pixel per cell.
 * A cell of 0 is transparent, 1 belongs to the mask layer and any other value
 * is a painted colour. Textures are cached per grid instance.
 */
public final class IconRenderer {
	private IconRenderer() {
	}

	/** Mask and paint layers per icon grid, keyed by array identity. */
	private static final Map<int[][], IconTex.Layers> layersCache = new IdentityHashMap<>();

	/** Single-layer textures used for tinted drawing, keyed by array identity. */
	private static final Map<int[][], class_2960> textureCache = new IdentityHashMap<>();

	private static int nextId;

	/** Draws the icon layers centred in a {@code width} x {@code height} area at ({@code x}, {@code y}). */
	public static void drawIconCentered(class_332 context, int[][] icon, int width, int height, float scale,
			int x, int y, int tint, boolean separateLayers) {
		if (icon == null || icon.length == 0)
			return;
		int w = Math.round(icon[0].length * scale);
		int h = Math.round(icon.length * scale);
		drawIconLayers(context, icon, (width - w) / 2 + x, (height - h) / 2 + y, tint, separateLayers, scale);
	}

	/** Draws the whole icon as one tinted texture, centred in a {@code w} x {@code h} area. */
	public static void drawIconTinted(class_332 c, int[][] icon, int w, int h, float sc, int x, int y, int rgb) {
		if (icon == null || icon.length == 0)
			return;
		int iw = icon[0].length, ih = icon.length;
		int dw = Math.round(iw * sc), dh = Math.round(ih * sc);
		class_2960 tex = textureCache.get(icon);
		if (tex == null) {
			tex = createTexture(icon, iw, ih, LayerKind.ANY);
			textureCache.put(icon, tex);
		}
		c.method_25293(class_10799.field_56883, tex,
				x + (w - dw) / 2, y + (h - dh) / 2,
				0.0F, 0.0F, dw, dh, iw, ih, iw, ih, rgb);
	}

	/** Draws the mask layer (tinted unless {@code separateLayers}) and then the paint layer. */
	public static void drawIconLayers(class_332 context, int[][] icon,
			int x, int y, int tint, boolean separateLayers, float scale) {
		if (icon == null || icon.length == 0)
			return;
		int iw = icon[0].length, ih = icon.length;
		int dw = Math.round(iw * scale), dh = Math.round(ih * scale);
		IconTex.Layers layers = buildLayers(icon);
		if (layers.mask() != null) {
			RenderPipeline pipe = separateLayers ? class_10799.field_56890
					: class_10799.field_56883;
			int tex = separateLayers ? 0xFFFFFFFF : tint;
			context.method_25293(pipe, layers.mask(), x, y, 0.0F, 0.0F, dw, dh, iw, ih, iw, ih, tex);
		}
		if (layers.paint() != null)
			context.method_25293(class_10799.field_56883, layers.paint(), x, y, 0.0F, 0.0F, dw, dh, iw, ih, iw, ih, -1);
	}

	/** Frees the textures cached for {@code icon}. */
	public static void release(int[][] icon) {
		releaseTexture(textureCache.remove(icon));
		IconTex.Layers layers = layersCache.remove(icon);
		if (layers == null)
			return;
		releaseTexture(layers.mask());
		releaseTexture(layers.paint());
	}

	private static void releaseTexture(class_2960 id) {
		if (id == null)
			return;
		try {
			class_310.method_1551().method_1531().method_4615(id);
		} catch (Throwable ignored) {
			// failures while freeing a texture are ignored
		}
	}

	private static IconTex.Layers buildLayers(int[][] icon) {
		IconTex.Layers cached = layersCache.get(icon);
		if (cached != null)
			return cached;

		int w = icon[0].length;
		int h = icon.length;
		boolean createMask = false;
		boolean createPaint = false;
		for (int[] row : icon) {
			for (int v : row) {
				if (v == 1)
					createMask = true;
				else if (v != 0)
					createPaint = true;
			}
		}

		class_2960 mask = createMask ? createTexture(icon, w, h, LayerKind.MASK) : null;
		class_2960 paint = createPaint ? createTexture(icon, w, h, LayerKind.PAINT) : null;
		IconTex.Layers layers = new IconTex.Layers(mask, paint);
		layersCache.put(icon, layers);
		return layers;
	}

	private static class_2960 createTexture(int[][] icon, int width, int height, LayerKind kind) {
		class_1011 image = new class_1011(class_1011.class_1012.field_4997, width, height, true);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int v = icon[y][x];
				// which cells are opaque, by the ordinal of the layer kind
				boolean opaque = switch (kind.ordinal()) {
					case 0 -> v == 1;
					case 1 -> v != 0 && v != 1;
					case 2 -> v != 0;
					default -> throw new MatchException(null, null);
				};
				int argb = !opaque ? 0 : (kind == LayerKind.PAINT ? v : 0xFFFFFFFF);
				image.method_61941(x, y, argb);
			}
		}
		class_2960 tex = class_2960.method_60655(keys[1], keys[0] + nextId++);
		class_1043 dyn = new class_1043(IconRenderer::fallbackKey, image);
		dyn.method_4524();
		class_310.method_1551().method_1531().method_4616(tex, dyn);
		return tex;
	}

	private static String fallbackKey() {
		return keys[2];
	}

	static {
		// XOR-decodes a chunked string table; the decoded strings are not read afterwards.
		String[] decoded = new String[3];
		int slot = 0;
		String data = StringDecoder.decode("");
		int length = data.length();
		int chunk = 5;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunk).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ switch (j % 7) {
					case 0 -> 2;
					case 1 -> 98;
					case 2 -> 27;
					case 3 -> 39;
					case 4 -> 106;
					case 5 -> 61;
					default -> 78;
				});
			}
			decoded[slot++] = new String(chars).intern();
			if ((pos += chunk) >= length) {
				keys = new String[] { StringDecoder.decode(""), StringDecoder.decode(""),
						StringDecoder.decode("") };
				break;
			}
			chunk = data.charAt(pos);
		}
	}
	private static final String[] keys;
}
