/*
 * Provides ARGB colours and corner radii as constants, plus helpers that blend two colours or
 * replace a colour's alpha. Most constants come from decode, which reads the table that readTable
 * fills during class initialisation and caches each decoded int in DECODED.
 */
package com.ralrorio.core.gui;

import java.io.UnsupportedEncodingException;

public final class Theme {
	/** Colour and radius values are stored XOR-encoded and decoded once on first use. */
	private static final long[] ENCODED = readTable();
	private static final Integer[] DECODED = new Integer[15];

	private Theme() {
	}

	/** Blend two colours channel by channel; {@code t} is clamped to 0..1. */
	public static int mix(int from, int to, float t) {
		// Out-of-range t is pinned to the nearest end, so t = 1.7 returns to and t = -2 returns
		// from.
		if (t <= 0) {
			t = 0;
		} else if (t >= 1) {
			t = 1;
		}
		int fa = (from >>> 24) & 0xFF;
		int fr = (from >>> 16) & 0xFF;
		int fg = (from >>> 8) & 0xFF;
		int fb = from & 0xFF;
		int ta = (to >>> 24) & 0xFF;
		int tr = (to >>> 16) & 0xFF;
		int tg = (to >>> 8) & 0xFF;
		int tb = to & 0xFF;
		// Each channel moves linearly and is rounded, so alpha 0 towards 255 at t = 0.5 gives
		// 127.5, which rounds to 128.
		int na = Math.round(fa + (ta - fa) * t);
		int nr = Math.round(fr + (tr - fr) * t);
		int ng = Math.round(fg + (tg - fg) * t);
		int nb = Math.round(fb + (tb - fb) * t);
		return (na << 24) | (nr << 16) | (ng << 8) | nb;
	}

	public static final int WINDOW = decode(26947, 3108555656357510395L);
	public static final int SIDEBAR = decode(15733, 8639882843111205057L);
	public static final int PANEL = decode(24785, 4803852437851698535L);
	/** Accent: solid white. */
	public static final int ACCENT = 0xFFFFFFFF;
	public static final int DANGER = decode(11676, 7498247586663282721L);
	public static final int OK = decode(17614, 5759584357193666941L);
	public static final int WARN = decode(20688, 2340288355854075237L);
	public static final int TEXT = decode(29292, 5028379477577426910L);
	public static final int TEXT_SUB = decode(1061, 1051785204627149215L);
	public static final int TEXT_MUTE = decode(9202, 782652570645050946L);

	/** The accent at alpha 110. */
	public static final int SEL_EDGE = alpha(ACCENT, 110);
	public static final int KNOB = decode(26029, 8809295597174910993L);

	/** Corner radii. */
	public static final int R_CTRL = decode(12779, 5922311387162911834L);

	public static final int R_CARD = decode(4822, 3139453086765516641L);
	public static final int R_PANEL = decode(4822, 3139453086765516641L);

	public static final int CARD = decode(13922, 2025810406431302619L);
	public static final int DIVIDER = decode(30892, 2876979578379365651L);

	/** A colour at alpha {@code a}, clamped to 0..255. */
	public static int alpha(int argb, int a) {
		// The requested alpha is clamped first, so 300 becomes 255 and -5 becomes 0, then it is
		// shifted into the top byte.
		return (Math.min(255, Math.max(0, a)) << 24) | (argb & decode(9060, 5498799063573968607L));
	}

	private static long[] readTable() {
		long key = 7309313370795187906L;
		long[] table = new long[15];
		int n = 0;
		try {
			for (String data : new String[]{"", ""}) {
				int pos = 0;
				do {
					byte[] bytes = data.substring(pos, pos + 8).getBytes("");
					// Packs the eight bytes big-endian, with the first byte in the highest
					// position, before XOR with key.
					table[n++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
							| (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
							| (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
					pos += 8;
				} while (pos < data.length());
			}
		} catch (UnsupportedEncodingException e) {
			// This runs during static initialisation, so the failure surfaces as a class
			// initialisation error.
			throw new ExceptionInInitializerError(e);
		}
		return table;
	}

	private static int decode(int id, long key) {
		// The index has to land in 0..14, the size of both arrays.
		int index = id ^ (int) (key & 0x7fffL) ^ 0x15b1;
		if (DECODED[index] == null) {
			DECODED[index] = (int) (ENCODED[index] ^ key);
		}
		return DECODED[index];
	}
}
