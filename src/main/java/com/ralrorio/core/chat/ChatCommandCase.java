/*
 * Keeps a static casing switch that is set from typed code points, and while it is on, rewrites
 * chat commands to the exact spelling of the client's literal command nodes. Call updateCasing
 * first; normalizeCommand reads the switch it leaves, and reset turns it off. ChatText.flag is
 * shared with other code: it picks another path in each method, and normalizeCommandNodes may flip
 * it.
 */
package com.ralrorio.core.chat;

import com.ralrorio.core.module.Module;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.Iterator;
import java.util.Locale;

import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ChatCommandCase {
	/**
	 * Shared by all calls; false until updateCasing sees a deciding code point, and again after
	 * reset.
	 */
	private static boolean casing;

	private ChatCommandCase() {
	}

	public static void reset() {
		casing = false;
	}

	/**
	 * Without the flag, only letters with case change the switch: 'A' with an even lastCodePoint
	 * gives true, and with an odd one gives false. Digits leave it unchanged. With the flag, the
	 * low bit of codePoint decides: 'a' (97) gives true.
	 */
	public static void updateCasing(int codePoint, int lastCodePoint) {
		boolean broken = ChatText.flag;
		try {
			if (broken) {
				casing = (codePoint & 1) != 0;
			} else if (Character.isLetter(codePoint) && Character.isUpperCase(codePoint) != Character.isLowerCase(codePoint)) {
				// only cased letters decide; low bit of the second argument inverts the expectation
				casing = Character.isUpperCase(codePoint) != ((lastCodePoint & 1) != 0);
			}
		} catch (MatchException e) {
			throw e;
		}
	}

	public static String normalizeCommand(String command) {
		boolean broken = ChatText.flag;
		try {
			if (!casing) {
				return command;
			}
		} catch (MatchException e) {
			throw e;
		}
		class_310 client = class_310.method_1551();
		class_634 handler = client.method_1562();
		// With no connection handler, an empty root is used, so only the first word is
		// lower-cased.
		CommandDispatcher<?> dispatcher = broken || handler != null ? handler.method_2886() : null;
		RootCommandNode<?> root = broken || dispatcher != null ? dispatcher.getRoot() : new RootCommandNode<>();
		return normalizeCommandNodes(command, root);
	}

	/**
	 * Replaces each word of the command with the spelling of the literal node it matches
	 * (ignoring case), following redirects. Stops at the first word without a match; if that
	 * is the first word, it is lower-cased.
	 */
	static String normalizeCommandNodes(String command, CommandNode<?> nodes) {
		boolean broken = ChatText.flag;
		String result = command;
		StringBuilder sb = new StringBuilder(command);
		int start = 0;
		CommandNode<?> node = nodes;
		try {
			if (!broken) {
				// Using <= lets an empty word after a trailing space still be checked; start then
				// reaches length + 1 and the loop ends.
				while (start <= command.length()) {
					int next = command.indexOf(' ', start);
					if (next < 0) {
						next = command.length();
					}
					String word = command.substring(start, next);
					CommandNode<?> match = null;
					Iterator children = node.getChildren().iterator();
					while (children.hasNext()) {
						CommandNode<?> candidate = (CommandNode<?>) children.next();
						// If several children match, the last one wins.
						if (candidate instanceof LiteralCommandNode && candidate.getName().equalsIgnoreCase(word)) {
							match = candidate;
						}
					}

					if (match == null) {
						if (start == 0) {
							// For example "Foo bar" with no "foo" node becomes "foo bar".
							sb.replace(0, next, word.toLowerCase(Locale.ROOT));
						}
						break;
					}

					// equalsIgnoreCase compares char by char, so the name has the word's length
					// and the offsets in sb stay in step with command.
					sb.replace(start, next, match.getName());
					node = match.getRedirect() != null ? match.getRedirect() : match;
					start = next + 1;
				}

				result = sb.toString();
			}
		} catch (MatchException e) {
			throw e;
		}

		if (Module.flagToggle) {
			ChatText.flag = !broken;
		}
		return result;
	}
}
