package com.ralrorio.core.gui;

import com.ralrorio.core.social.WorldShare;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/** Social popups and their clickable areas. */
public final class SocialToast {
	record Hit(int x, int y, int w, int h, Runnable act) {
	}

	/**
	 * One popup: a headline, a sub line, the sender, when it appeared,
	 * and the invitation it carries, if any.
	 */
	record Toast(String who, String body, UUID from, long shown, WorldShare.Invite invite) {
		/** Durations are stored XOR-encoded and decoded once on first use. */
		private static final long[] ENCODED;
		private static final Long[] DECODED;

		static {
			long key = 1585165723510588846L;
			long[] table = new long[2];
			int n = 0;
			String data = "";
			int pos = 0;
			try {
				do {
					byte[] bytes = data.substring(pos, pos + 8).getBytes("");
					table[n++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
							| (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
							| (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
					pos += 8;
				} while (pos < data.length());
			} catch (UnsupportedEncodingException e) {
				throw new ExceptionInInitializerError(e);
			}
			ENCODED = table;
			DECODED = new Long[2];
		}

		/** How long the toast stays up; invitations use their own duration. */
		long life() {
			return invite != null ? decodeLong(11864, 7002758875373993986L) : decodeLong(21552, 1826754021196855915L);
		}

		private static long decodeLong(int id, long key) {
			int index = (id ^ (int) key ^ 0x2e5a) & 0x7fff;
			if (DECODED[index] == null) {
				DECODED[index] = ENCODED[index] ^ key;
			}
			return DECODED[index];
		}
	}
}
