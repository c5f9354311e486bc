/*
 * Describes a visual theme as styles for panels, controls and tooltips plus a background dim
 * value, and supplies a dark variant. The integer settings in dark() come from a 14-entry table,
 * unpacked in the static initializer by the same chunk-and-XOR scheme as the presets. constant()
 * decodes those entries lazily and caches each result.
 */
package com.ralrorio.core.glass.style;

import com.ralrorio.core.glass.ui.Insets;

public record LiquidGlassTheme(
	ComponentStyle panel,
	ComponentStyle control,
	ComponentStyle tooltip,
	int backgroundDim
) {
	/**
	 * Holds the entries still XORed with the table key; constant() XORs each again with its
	 * call-site key.
	 */
	private static final long[] PACKED_VALUES;
	/**
	 * Filled lazily per slot, with null marking a slot not yet decoded.
	 */
	private static final Integer[] VALUE_CACHE;

	// Unpacks the encoded constant table from 8-byte big-endian chunks of two encoded strings.
	static {
		try {
			long key = 1566488813455837166L;
			long[] values = new long[14];
			int count = 0;
			String data = "";
			int length = "".length();
			int offset = 0;
			boolean secondPart = false;
			while (true) {
				int start = offset;
				offset += 8;
				byte[] bytes = data.substring(start, offset).getBytes("");
				long packed = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
					| (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
					| (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
				values[count++] = packed ^ key;
				if (offset >= length) {
					if (secondPart) {
						break;
					}
					data = "";
					length = "".length();
					offset = 0;
					secondPart = true;
				}
			}
			// Both arrays are assigned only after every chunk has been read, so constant() never
			// sees a partly filled table.
			PACKED_VALUES = values;
			VALUE_CACHE = new Integer[14];
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public static LiquidGlassTheme dark() {
		ComponentStyle panel = new ComponentStyle(
			GlassPresets.PANEL,
			constant(26990, 6827444107206823759L),
			constant(30940, 4616205682071838458L),
			constant(17986, 2743148977402617964L),
			constant(29361, 1556180304226653337L),
			constant(30281, 8844354145441681506L),
			constant(29158, 7907658109874214860L),
			Insets.all(12),
			8,
			140
		);
		ComponentStyle control = new ComponentStyle(
			GlassPresets.CONTROL,
			constant(7055, 8839410882375024043L),
			constant(31074, 6732847677805141838L),
			constant(18466, 8884165947880287749L),
			constant(24462, 8239715605725428139L),
			constant(11797, 643746613976025148L),
			constant(29697, 5486032684111106604L),
			Insets.xy(9, 6),
			6,
			120
		);
		// The tooltip reuses the control's id and key pairs for its third and sixth arguments, so
		// those share one cached value. Its fourth and fifth arguments are zero literals.
		ComponentStyle tooltip = new ComponentStyle(
			GlassPresets.HEAVY_BLUR.radius(7),
			0xFFFFFFFF,
			constant(14591, 436931709622116048L),
			constant(18466, 8884165947880287749L),
			0x00000000,
			0x00000000,
			constant(29697, 5486032684111106604L),
			Insets.xy(8, 6),
			4,
			80
		);
		return new LiquidGlassTheme(panel, control, tooltip, constant(27765, 3887970640956918357L));
	}

	// Decodes a constant from the packed table and caches it.
	private static int constant(int id, long key) {
		// Maps the call to a table slot. With id 0x662e and key low 15 bits 0x0003, 0x662e ^
		// 0x0003 ^ 0x662d gives slot 0; any result outside 0 to 13 throws.
		int index = id ^ (int) (key & 0x7fffL) ^ 0x662d;
		// The cache is keyed by slot alone, so the key of the first call for a slot fixes what
		// later calls return.
		if (VALUE_CACHE[index] == null) {
			VALUE_CACHE[index] = (int) (PACKED_VALUES[index] ^ key);
		}
		return VALUE_CACHE[index];
	}

	/**
	 * Rethrows the original throwable unchecked through the cast to T; it never returns normally.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
