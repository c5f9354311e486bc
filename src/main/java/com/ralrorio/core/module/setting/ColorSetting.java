/*
 * Stores a color as one packed int, with alpha in the top byte, then red, green and blue. The
 * channel getters pull each byte out by shifting and masking with 0xFF. Every write passes through
 * setPacked, which, when hasAlpha is false, merges the value with numbers from constant(). Those
 * numbers, and the mask in getArgb, come from constant(), whose key table is built when the class
 * loads.
 */
package com.ralrorio.core.module.setting;

import com.ralrorio.crypto.StringDecoder;

public class ColorSetting extends Setting {

	private final boolean hasAlpha;
	private final int defaultValue;
	private int packed;

	public ColorSetting(String name, int defaultArgb) {
		this(name, defaultArgb, true);
	}

	public ColorSetting(String name, int defaultValue, boolean hasAlpha) {
		super(name);
		this.hasAlpha = hasAlpha;
		// hasAlpha must already be assigned here because setPacked reads it.
		setPacked(defaultValue);
		this.defaultValue = defaultValue;
	}

	public boolean isAlpha() {
		return hasAlpha;
	}
	public int getPacked() {
		return packed;
	}

	public int getArgb() {
		return packed & constant(9049, 7793764778970674111L);
	}

	public int getRed() {
		return (packed >>> 16) & 0xFF;
	}

	public int getGreen() {
		return (packed >>> 8) & 0xFF;
	}

	public int getBlue() {
		return packed & 0xFF;
	}

	public int getAlpha() {
		return (packed >>> 24) & 0xFF;
	}

	public void setPacked(int packed) {
		if (!hasAlpha)
			packed = constant(28091, 5775450168000757084L) | (packed & constant(1772, 7539400190826501641L));
		this.packed = packed;
	}

	public void setRgb(int red, int green, int blue) {
		// For example, without alpha, setRgb(255, 0, 0) packs 0xFFFF0000 before setPacked adjusts
		// it.
		int alpha = hasAlpha ? getAlpha() : 0xFF;
		setPacked((alpha << 24) | ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF));
	}

	@Override
	public void reset() {
		setPacked(defaultValue);
	}

	// Obfuscated integer constants, decoded lazily on first use.
	private static final long[] KEYS;
	private static final Integer[] CACHE;

	static {
		try {
			long mask = 8018213193509943425L;
			long[] keys = new long[3];
			int index = 0;
			String data = StringDecoder.decode("");
			int length = data.length();
			int offset = 0;
			do {
				// Each eight-character chunk becomes a big-endian long XORed with mask, filling
				// one keys slot per pass.
				byte[] bytes = data.substring(offset, offset + 8).getBytes(StringDecoder.decode(""));
				keys[index++] = ((bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48 | (bytes[2] & 0xFFL) << 40
						| (bytes[3] & 0xFFL) << 32 | (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16
						| (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL) ^ mask;
				offset += 8;
			} while (offset < length);
			KEYS = keys;
			CACHE = new Integer[3];
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static int constant(int id, long key) {
		// The slot comes from id and the low 15 bits of key, and each resulting int is cached
		// after its first use.
		int slot = id ^ (int) (key & 0x7FFF) ^ 0x50E7;
		if (CACHE[slot] == null)
			CACHE[slot] = (int) (KEYS[slot] ^ key);
		return CACHE[slot];
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked generic cast lets checked throwables escape without being declared.
		throw (T) thrown;
	}

}
