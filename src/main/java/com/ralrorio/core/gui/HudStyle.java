package com.ralrorio.core.gui;

import net.minecraft.class_332;

/**
 * Panel styles shared by the HUD modules.
 */
public final class HudStyle {
	public static final int BODY;
	public static final int RADIUS;
	private static final int SOLID;
	private static final long[] encodedValues;
	private static final Integer[] boxedCache;

	static {
		try {
			// Unpacks the keyed values, eight bytes each, from two packed strings.
			long key = 2027498122440556915L;
			long[] values = new long[5];
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			int pos = 0;
			boolean secondPart = false;
			while (true) {
				int start = pos;
				pos += 8;
				byte[] bytes = packed.substring(start, pos).getBytes("");
				long word = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
						| (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
						| (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
				values[count++] = word ^ key;
				if (pos < packedLength) {
					continue;
				}
				if (secondPart) {
					break;
				}
				packed = "";
				packedLength = "".length();
				pos = 0;
				secondPart = true;
			}
			encodedValues = values;
			boxedCache = new Integer[5];
			SOLID = decode(18092, 7470518675944323468L);
			RADIUS = decode(14404, 7495871843158706022L);
			BODY = decode(23374, 5859091358929265775L);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private HudStyle() {
	}

	/** The panel looks, by the order panel() switches on. */
	public enum Look {
		None, Outline, Glass, Brackets
	}

	/** Paints one module's panel box with the style {@code look} names. */
	public static void panel(class_332 g, int x, int y, int w, int h, int accent, Look look) {
		int guardFlag = PreviewRenderer.flowFlag;
		if (w <= 0) {
			return;
		}
		if (guardFlag == 0 && (h <= 0 || look == null)) {
			return;
		}

		// With the guard flag set, each style also draws the ones after it.
		switch (look.ordinal()) {
			case 0:
				Round.rect(g, x, y, w, h, 5, decode(9545, 3626730900890540650L));
				if (guardFlag == 0) {
					return;
				}
			case 1:
				Round.rect(g, x, y, w, h, 2, decode(13864, 5681437157381032207L));
				int edgeColor = Theme.alpha(accent, 90);
				Round.outline(g, x, y, w, h, 2, edgeColor);
				if (guardFlag == 0) {
					return;
				}
			case 2:
				int fillColor2 = Theme.alpha(0, 60);
				Round.rect(g, x, y, w, h, 5, fillColor2);
				int outlineColor = Theme.alpha(accent, 150);
				Round.outline(g, x, y, w, h, 5, outlineColor);
				if (guardFlag == 0) {
					return;
				}
			case 3:
				break;
			default:
				return;
		}

		// Corner brackets: a horizontal and a vertical arm at each of the four corners.
		int arm = Math.max(3, Math.min(8, Math.min(w, h) / 4));
		int ink = Theme.alpha(accent, 190);
		for (int col = 0; col <= 1 && guardFlag == 0; col++) {
			for (int row = 0; row <= 1; row++) {
				int x0 = col == 0 ? x : x + w - arm;
				int y0 = row == 0 ? y : y + h - 1;
				g.method_25294(x0, y0, x0 + arm, y0 + 1, ink);
				int xEdge = col == 0 ? x : x + w - 1;
				int y1 = row == 0 ? y : y + h - arm;
				g.method_25294(xEdge, y1, xEdge + 1, y1 + arm, ink);
			}
		}
	}

	/** Whether {@code look} gets a drop shadow. */
	public static boolean wantsShadow(Look look) {
		int guardFlag = PreviewRenderer.flowFlag;
		if (guardFlag == 0) {
			if (look == Look.None || look == Look.Brackets) {
				return true;
			}
		}
		return look == Look.Outline;
	}

	private static int decode(int x, long k) {
		int index = x ^ (int)(k & 32767L) ^ 32547;
		if (boxedCache[index] == null) {
			boxedCache[index] = (int)(encodedValues[index] ^ k);
		}
		return boxedCache[index];
	}

	/** Rethrows {@code thrown} without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
