/*
 * Builds a fixed set of shared GlassStyle presets once, in the static initializer. The source is a
 * table of 58 longs unpacked from two encoded strings and XORed with one key. Each preset picks
 * its integer arguments from that table by index and mixes them with literal floats and sizes, and
 * several are then adjusted by chained modifier calls. Three presets are derived from MATTE. Any
 * throwable raised while building is rethrown unchanged, which fails class initialization.
 */
package com.ralrorio.core.glass.style;

import com.ralrorio.strings.StringDecoder;

public final class GlassPresets {
	public static final GlassStyle LIGHT_BLUR;

	public static final GlassStyle HEAVY_BLUR;

	public static final GlassStyle CLEAR_UNTINTED;

	public static final GlassStyle TINT_GRADIENT_SOFT;

	public static final GlassStyle RADIUS_TINT;

	public static final GlassStyle FROSTED_EDGE;

	public static final GlassStyle TINT_ANGLED;

	public static final GlassStyle IRIDESCENT;

	public static final GlassStyle MATTE;

	public static final GlassStyle PANEL;

	public static final GlassStyle CONTROL;

	public static final GlassStyle CHROMATIC_TINT;

	// Unpacks the encoded color table from 8-byte big-endian chunks of two encoded strings.
	static {
		try {
			long key = 8202460076481285181L;
			// Sized for exactly 58 chunks across both strings; one more chunk would overflow it,
			// and any entry left unfilled stays zero.
			long[] values = new long[58];
			int count = 0;
			String data = StringDecoder.decode("");
			int length = data.length();
			int offset = 0;
			boolean secondPart = false;
			while (true) {
				int start = offset;
				offset += 8;
				// Takes the next 8 characters, so each string's length must be a multiple of 8.
				// Each chunk must encode to at least 8 bytes under the decoded charset, since
				// bytes 0 to 7 are read.
				byte[] bytes = data.substring(start, offset).getBytes(StringDecoder.decode(""));
				// Packs the bytes big-endian: bytes 01 02 03 04 05 06 07 08 give
				// 0x0102030405060708.
				long packed = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
					| (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
					| (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
				values[count++] = packed ^ key;
				// When the first string runs out, the loop restarts at offset 0 on the second.
				// When the second runs out, the loop ends, so each string supplies at least one
				// chunk before the check.
				if (offset >= length) {
					if (secondPart) {
						break;
					}
					data = StringDecoder.decode("");
					length = data.length();
					offset = 0;
					secondPart = true;
				}
			}

			// Table entries are chosen by index, not in order, and (int) keeps only the low 32
			// bits of each long. One entry can feed several presets, as values[3] does for
			// HEAVY_BLUR and PANEL.
			CONTROL = new GlassStyle(
				(int) values[56],
				0.42F,
				0.45F,
				0.08F,
				1.02F,
				1.02F,
				0.02F,
				(int) values[35],
				10,
				(int) values[40],
				5,
				(int) values[27],
				(int) values[49],
				0.22F,
				true
			);

			// The chained calls apply after the fifteen-argument constructor, so they override or
			// add settings on top of it.
			FROSTED_EDGE = new GlassStyle(
				(int) values[0],
				0.56F,
				0.90F,
				0.04F,
				0.88F,
				1.06F,
				0.05F,
				(int) values[47],
				13,
				(int) values[53],
				7,
				(int) values[14],
				(int) values[16],
				0.34F,
				true
			).blurSpread(0.45F).edgeWidth(10.0F);

			MATTE = new GlassStyle(
				(int) values[50],
				0.25F,
				0.35F,
				0.18F,
				1.08F,
				1.04F,
				0.01F,
				(int) values[48],
				12,
				(int) values[41],
				5,
				(int) values[44],
				(int) values[18],
				0.44F,
				true
			).roughness(0.12F);

			HEAVY_BLUR = new GlassStyle(
				(int) values[10],
				0.68F,
				1.00F,
				0.10F,
				0.92F,
				1.10F,
				0.04F,
				(int) values[29],
				14,
				(int) values[43],
				9,
				(int) values[4],
				(int) values[3],
				0.38F,
				true
			).blurSpread(0.70F);

			PANEL = new GlassStyle(
				(int) values[39],
				0.72F,
				0.78F,
				0.08F,
				0.88F,
				1.08F,
				0.025F,
				(int) values[5],
				12,
				(int) values[6],
				8,
				(int) values[3],
				(int) values[19],
				0.28F,
				true
			).roughness(0.48F).blurSpread(0.30F);

			LIGHT_BLUR = new GlassStyle(
				(int) values[21],
				0.62F,
				0.72F,
				0.06F,
				0.95F,
				1.04F,
				0.03F,
				(int) values[30],
				12,
				(int) values[7],
				6,
				(int) values[20],
				(int) values[38],
				0.30F,
				true
			).blurSpread(0.30F);

			CLEAR_UNTINTED = new GlassStyle(
				(int) values[42],
				0.58F,
				0.00F,
				0.00F,
				0.95F,
				1.04F,
				0.015F,
				(int) values[28],
				8,
				(int) values[1],
				5,
				(int) values[54],
				(int) values[51],
				0.20F,
				false
			);

			// Derived from MATTE, which is why MATTE is assigned earlier; reading it before its
			// assignment here would not compile.
			TINT_GRADIENT_SOFT = MATTE
				.tintGradient((int) values[8], (int) values[23])
				.opacity(0.36F)
				.blurBlend(0.20F)
				.refraction(0.72F)
				.cornerRadii(24, 8, 28, 8)
				.highlight(0.85F)
				.chromaticAberration(0.08F)
				.roughness(0.08F)
				.lightAngle(236.0F)
				.blurSpread(0.12F)
				.edgeWidth(12.0F)
				.edgeLight((int) values[26]);

			IRIDESCENT = MATTE
				.tintGradient((int) values[11], (int) values[57])
				.opacity(0.34F)
				.blurBlend(0.42F)
				.refraction(0.64F)
				.cornerRadii(30, 12, 30, 12)
				.highlight(0.80F)
				.chromaticAberration(0.34F)
				.iridescence(0.82F)
				.roughness(0.14F)
				.lightAngle(228.0F)
				.blurSpread(0.58F)
				.edgeWidth(15.0F)
				.tintAngle(120.0F)
				.edgeLight((int) values[22]);

			TINT_ANGLED = MATTE
				.tintGradient((int) values[31], (int) values[33])
				.opacity(0.27F)
				.blurBlend(0.16F)
				.refraction(0.90F)
				.chromaticAberration(0.78F)
				.iridescence(0.94F)
				.roughness(0.10F)
				.lightAngle(214.0F)
				.blurSpread(0.07F)
				.edgeWidth(16.0F)
				.tintAngle(25.0F)
				.edgeLight((int) values[17]);

			// Unlike the other edge lights, this one is a literal rather than a table entry.
			RADIUS_TINT = new GlassStyle(
				(int) values[32],
				0.34F,
				0.52F,
				0.22F,
				0.96F,
				1.12F,
				0.025F,
				(int) values[15],
				22,
				(int) values[12],
				12,
				(int) values[37],
				(int) values[52],
				0.62F,
				true
			).tintGradient((int) values[2], (int) values[24]).cornerRadii(28, 8, 28, 8).roughness(0.20F).lightAngle(220.0F).blurSpread(0.42F).edgeWidth(11.0F).tintAngle(110.0F).edgeLight(0xFFFFE2AF);

			CHROMATIC_TINT = new GlassStyle(
				(int) values[9],
				0.62F,
				0.72F,
				0.30F,
				1.10F,
				1.18F,
				0.035F,
				(int) values[34],
				18,
				(int) values[55],
				16,
				(int) values[36],
				(int) values[25],
				0.90F,
				true
			).tintGradient((int) values[45], (int) values[13]).chromaticAberration(0.26F).iridescence(0.36F).roughness(0.22F).lightAngle(238.0F).blurSpread(0.65F).edgeWidth(18.0F).tintAngle(65.0F).edgeLight((int) values[46]);
		} catch (Throwable thrown) {
			// Rethrows the caught throwable itself, so a checked exception such as an unsupported
			// charset leaves the initializer without a new wrapper from this code.
			throw sneakyThrow(thrown);
		}
	}

	private GlassPresets() {
	}

	/**
	 * The cast to the inferred type T lets a checked throwable pass with no throws clause at the
	 * call site. The RuntimeException return type only lets callers write throw sneakyThrow(...);
	 * the method never returns.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
