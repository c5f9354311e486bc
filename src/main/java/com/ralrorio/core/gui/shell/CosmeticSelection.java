/*
 * Answers shell queries about cosmetics in six categories: whether an item may be offered, how its
 * name and a numeric value are shown, which owned slot a choice writes to, and which key a
 * category maps to. Each category-based method hashes the category, confirms the match against an
 * entry of a string table, and dispatches on the resulting index, with -1 taking the default
 * branch. The table, one int key and four ordered int keys are built once in the static
 * initializer from StringDecoder output, so every method relies on that initializer having
 * completed. Choosing an owned cosmetic also saves the config.
 */
package com.ralrorio.core.gui.shell;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.cosmetics.content.CosmeticIds;
import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.cosmetics.content.PremiumCapes;
import com.ralrorio.core.cosmetics.content.Trails;
import com.ralrorio.core.cosmetics.content.Trails.Trail;
import com.ralrorio.core.cosmetics.content.Wings.Wing;
import com.ralrorio.core.cosmetics.content.WingRegistry;
import com.ralrorio.core.cosmetics.renderer.EffectList;
import com.ralrorio.core.render.EffectEngine.Effect;
import com.ralrorio.text.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

// Shell helpers for cosmetics: availability filtering, value formatting, display labels,
// setting the owned cosmetic of a category, and mapping category ids to their keys.
final class CosmeticSelection {
	private CosmeticSelection() {}

	// Offered only when the cosmetic is for sale and not grant-only.
	static boolean isAvailable(String category, String id) {
		boolean switchBug = RuntimeGuard.tripped;
		// forSale is checked first, so an item not for sale returns false without consulting
		// grantOnly.
		if (!switchBug && !Cosmetics.forSale(category, id)) {
			return false;
		}
		boolean grantOnly = Cosmetics.grantOnly(category, id);
		if (switchBug) {
			return grantOnly;
		}
		return !grantOnly;
	}

	static String formatValue(long value) {
		// The pattern comes from the string table and is applied with Locale.ROOT, so digits and
		// separators do not follow the machine's default locale.
		return String.format(Locale.ROOT, table[2], value);
	}

	// Capes use their own display name; wings, trails and effects use the label of their design,
	// falling back to the design id when no design is found.
	static String displayName(String category, String id) {
		// Decoded once up front because the wing, trail and effect lookups and the default branch
		// all use this form, while capes use the raw id.
		String dashed = CosmeticIds.decodeId(id);
		boolean switchBug = RuntimeGuard.tripped;
		int switchCaseIndex;
		if (switchBug) {
			switchCaseIndex = category.hashCode();
		} else {
			// The hash only narrows the candidate and equals confirms it, so a different string
			// with a colliding hash maps to -1 and takes the default branch.
			switchCaseIndex = switch (category.hashCode()) {
				case 3046099 -> category.equals(table[1]) ? 0 : -1;
				case 113136072 -> category.equals(table[7]) ? 1 : -1;
				case 110621190 -> category.equals(table[15]) ? 2 : -1;
				case -1972411761 -> category.equals(table[12]) ? 3 : -1;
				case -1213687257 -> category.equals(table[10]) ? 4 : -1;
				case 1258749700 -> category.equals(table[17]) ? 5 : -1;
				default -> -1;
			};
		}

		switch (switchCaseIndex) {
			case 0:
				return PremiumCapes.displayName(id);
			case 1:
				Wing wing = WingRegistry.getById(dashed);
				if (!switchBug && wing == null) {
					return dashed;
				} else {
					return wing.label();
				}
			case 2:
				Trail trail = Trails.design(dashed);
				if (!switchBug && trail == null) {
					return dashed;
				} else {
					return trail.label();
				}
			case 3:
			case 4:
			case 5:
				// The three effect categories share one branch because EffectList.of picks the
				// list from the category string itself.
				Effect effect = EffectList.of(category).design(dashed);
				if (!switchBug && effect == null) {
					return dashed;
				}

				return effect.label();
			default:
				return dashed;
		}
	}

	// Sets the owned cosmetic of the given category and saves the config; unknown categories are ignored.
	static void setOwnedCosmetic(String category, String id) {
		boolean switchBug = RuntimeGuard.tripped;
		int switchCaseIndex;
		if (switchBug) {
			switchCaseIndex = category.hashCode();
		} else {
			// Compares against different table entries than displayName and toCategoryKey, so
			// edits to category strings must keep all three sets in step.
			switchCaseIndex = switch (category.hashCode()) {
				case 3046099 -> category.equals(table[3]) ? 0 : -1;
				case 113136072 -> category.equals(table[6]) ? 1 : -1;
				case 110621190 -> category.equals(table[14]) ? 2 : -1;
				case -1972411761 -> category.equals(table[18]) ? 3 : -1;
				case -1213687257 -> category.equals(table[4]) ? 4 : -1;
				case 1258749700 -> category.equals(table[0]) ? 5 : -1;
				default -> -1;
			};
		}

		switch (switchCaseIndex) {
			case 0:
				Cosmetics.setOwnCape(id);
				if (!switchBug) {
					// Breaking leaves the switch and reaches the save below; only the default
					// branch returns before saving.
					break;
				}
			case 1:
				Cosmetics.setOwnWings(id);
				if (!switchBug) {
					break;
				}
			case 2:
				Cosmetics.setOwnTrail(id);
				if (!switchBug) {
					break;
				}
			case 3:
				Cosmetics.setOwnKillEffect(id);
				if (!switchBug) {
					break;
				}
			case 4:
				Cosmetics.setOwnMaceEffect(id);
				if (!switchBug) {
					break;
				}
			case 5:
				Cosmetics.setOwnHitEffect(id);
				if (!switchBug) {
					break;
				}
			default:
				return;
		}

		ConfigManager.save();
	}

	// Maps a category id to its key; unknown categories are returned unchanged.
	static String toCategoryKey(String category) {
		boolean switchBug = RuntimeGuard.tripped;
		int switchCaseIndex;
		if (switchBug) {
			switchCaseIndex = category.hashCode();
		} else {
			switchCaseIndex = switch (category.hashCode()) {
				case 3046099 -> category.equals(table[1]) ? 0 : -1;
				case 113136072 -> category.equals(table[7]) ? 1 : -1;
				case 110621190 -> category.equals(table[15]) ? 2 : -1;
				case -1972411761 -> category.equals(table[12]) ? 3 : -1;
				case -1213687257 -> category.equals(table[10]) ? 4 : -1;
				case 1258749700 -> category.equals(table[17]) ? 5 : -1;
				default -> -1;
			};
		}

		// Example: a category confirmed as case 2 returns table[16], while an unmatched category
		// comes back as given.
		switch (switchCaseIndex) {
			case 0:
				return table[13];
			case 1:
				return table[8];
			case 2:
				return table[16];
			case 3:
				return table[5];
			case 4:
				return table[9];
			case 5:
				return table[11];
			default:
				return category;
		}
	}

	/**
	 * Taken from the third decoded long and narrowed to int, so only its low 32 bits remain.
	 */
	static final int primaryKey;
	/**
	 * Holds the first, fourth, second and fifth decoded longs in that order, each narrowed to int.
	 */
	static final int[] orderKeys;
	private static final String[] table;

	static {
		try {
			// Masked chunk tables; their results are not used further
			String[] chunks = new String[19];
			int count = 0;
			String blob = StringDecoder.decode("");
			count = readChunks(blob, chunks, count);
			blob = StringDecoder.decode("");
			readChunks(blob, chunks, count);

			// Nineteen entries, each read by a fixed index in the methods above, so reordering the
			// array changes which strings are compared and returned.
			table = new String[]{StringDecoder.decode(""),
					StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
					StringDecoder.decode(""),
					StringDecoder.decode(""),
					StringDecoder.decode(""), StringDecoder.decode(""),
					StringDecoder.decode(""),
					StringDecoder.decode(""),
					StringDecoder.decode(""),
					StringDecoder.decode(""),
					StringDecoder.decode(""),
					StringDecoder.decode(""), StringDecoder.decode(""),
					StringDecoder.decode(""), StringDecoder.decode(""),
					StringDecoder.decode(""),
					StringDecoder.decode("")};

			long mask = 1662608334427178398L;
			// Two packed strings fill these five slots between them; readLongs returns the next
			// free index so the second read continues where the first stopped.
			long[] keys = new long[5];
			int index = 0;
			String packed = StringDecoder.decode("");
			index = readLongs(packed, keys, index, mask);
			packed = StringDecoder.decode("");
			readLongs(packed, keys, index, mask);

			primaryKey = (int) keys[2];
			orderKeys = new int[]{(int) keys[0], (int) keys[3], (int) keys[1], (int) keys[4]};
		} catch (Throwable thrown) {
			// Writing the call as a throw makes the block end abruptly on this path, so the static
			// final fields need no assignment here, and checked failures propagate without being
			// declared.
			throw sneakyThrow(thrown);
		}
	}

	// The first chunk is 9 characters long; every following chunk is prefixed by a char holding its length.
	private static int readChunks(String blob, String[] out, int count) {
		int length = blob.length();
		int chunkLength = 9;
		int pos = 0;
		while (true) {
			// count advances once per chunk and is returned, so a second blob appends after the
			// first.
			out[count++] = unmask(blob.substring(pos, pos + chunkLength)).intern();
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			// Example: a 14-char blob yields the 9-char chunk at 0 to 9, then reads the char at 9
			// as the next length, say 4, takes 10 to 14, and returns with pos equal to length and
			// count up by two.
			chunkLength = blob.charAt(pos);
			pos++;
		}
	}

	private static String unmask(String chunk) {
		char[] chars = chunk.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			// The key cycles every seven characters from the start of each chunk, and XORing twice
			// with the same key restores the input.
			int key = switch (k % 7) {
				case 0 -> 90;
				case 1 -> 82;
				case 2 -> 1;
				case 3 -> 58;
				case 4 -> 35;
				case 5 -> 94;
				default -> 75;
			};
			chars[k] = (char) (chars[k] ^ key);
		}
		return new String(chars);
	}

	// Reads big-endian 8-byte blocks, each XORed with the mask.
	private static int readLongs(String packed, long[] out, int index, long mask) throws UnsupportedEncodingException {
		int length = packed.length();
		int pos = 0;
		// The do-while reads at least one block, so packed must hold at least eight chars.
		do {
			int start = pos;
			pos += 8;
			// Each 8-char slice must encode to at least 8 bytes in the decoded charset; only the
			// first 8 are used.
			byte[] bytes = packed.substring(start, pos).getBytes(StringDecoder.decode(""));
			// Example: bytes 01 02 03 04 05 06 07 08 assemble to 0x0102030405060708 before the
			// mask is applied; the 0xff masks stop negative bytes from sign-extending.
			long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
					| (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
					| (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
					| (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
			out[index++] = value ^ mask;
		} while (pos < length);
		return index;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown unchanged; the
		// RuntimeException return type only lets callers write throw before the call.
		throw (T) thrown;
	}
}
