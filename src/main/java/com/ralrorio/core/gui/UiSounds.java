/*
 * Builds six sound events at class load, each from a name in a string table, under a namespace and
 * path prefix taken from the same table, and plays them through the client's sound manager.
 * playThrottled plays the hover sound quietly and drops calls that come too soon after the last
 * accepted play, unless PreviewRenderer.flowFlag is nonzero.
 */
package com.ralrorio.core.gui;

import com.ralrorio.crypto.StringDecoder;

import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;

/**
 * The mod's UI sounds, and a throttled way to play them.
 */
public final class UiSounds {
	public static final class_3414 openSound;
	public static final class_3414 closeSound;
	public static final class_3414 hoverSound;
	public static final class_3414 clickSound;
	public static final class_3414 errorSound;
	public static final class_3414 toggleSound;

	// Throttled plays are dropped until the cooldown has elapsed since the last one.
	private static long lastPlayMillis;
	private static final String[] strings;
	private static final long cooldownMillis;

	static {
		// Unmasks the packed string table chunk by chunk; each chunk after the first is prefixed
		// by its length.
		String[] decoded = new String[8];
		int count = 0;
		String packed = StringDecoder.decode("");
		int packedLength = packed.length();
		char chunkLength = 10;
		// Starting at -1 lets the pos++ at the loop top land on the first character; on later
		// passes it steps past the length character read after the previous chunk.
		int pos = -1;
		boolean secondPart = false;
		while (true) {
			pos++;
			// A length character pointing past the string's end makes substring throw, which fails
			// class initialisation.
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				// The mask depends only on the index within the chunk, repeating every seven
				// characters.
				switch (j % 7) {
					case 0:
						mask = 68;
						break;
					case 1:
						mask = 126;
						break;
					case 2:
						mask = 98;
						break;
					case 3:
						mask = 24;
						break;
					case 4:
						mask = 51;
						break;
					case 5:
						mask = 93;
						break;
					default:
						mask = 113;
						break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = StringDecoder.decode("");
			packedLength = packed.length();
			// The second string's first chunk is four characters long rather than ten.
			chunkLength = 4;
			pos = -1;
			secondPart = true;
		}

		// Index 2 is the identifier namespace and index 5 a path prefix; the other six are sound
		// names.
		strings = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
		cooldownMillis = 0x1f8c593b9967f74fL ^ 0x1f8c593b9967f762L;
		openSound = lookupSound(strings[7]);
		closeSound = lookupSound(strings[0]);
		hoverSound = lookupSound(strings[4]);
		clickSound = lookupSound(strings[1]);
		errorSound = lookupSound(strings[6]);
		toggleSound = lookupSound(strings[3]);
	}

	private UiSounds() {
	}

	private static class_3414 lookupSound(String name) {
		class_2960 id = class_2960.method_60655(strings[2], strings[5] + name);
		return class_3414.method_47908(id);
	}

	public static void playSound(class_3414 sound, float volume) {
		// The caller's volume is scaled by 0.8, so playThrottled's 0.3 arrives as 0.24.
		class_1109 instance = class_1109.method_4757(sound, 0.72F, volume * 0.8F);
		class_310.method_1551().method_1483().method_4873(instance);
	}

	public static void playThrottled() {
		int guardFlag = PreviewRenderer.flowFlag;
		long millis = System.currentTimeMillis();
		// A call within the cooldown returns before lastPlayMillis is updated, so steady calls
		// play at most once per cooldown.
		if (guardFlag == 0 && millis - lastPlayMillis < cooldownMillis) {
			return;
		}
		lastPlayMillis = millis;
		playSound(hoverSound, 0.3F);
	}
}
