/*
 * Turns key codes, numeric settings and constant-style names into short display strings, and
 * shortens text to fit a pixel width measured with the given font. Every fixed label these helpers
 * return comes from the __labels array, which the static initializer fills once when the class
 * loads; no other state is shared.
 */
package com.ralrorio.core.gui.shell;

import java.util.Locale;

import com.ralrorio.core.module.setting.DoubleSetting;

import net.minecraft.class_327;

import org.lwjgl.glfw.GLFW;

/**
 * Tiny formatting helpers.
 */
public final class Switches {
	private Switches() {
	}

	/**
	 * Code -1 gets a fixed label. Otherwise the GLFW layout name is used, upper-cased. Failing
	 * that, mouse buttons and modifier keys get fixed labels, and any other code is shown as a
	 * prefix label followed by its number, e.g. 290 gives that prefix plus "290".
	 */
	public static String keyName(int keyCode) {
		if (keyCode == -1) return __labels[6];
		String name = GLFW.glfwGetKeyName(keyCode, 0);
		if (name != null && !name.isEmpty()) return name.toUpperCase(Locale.ROOT);
		return switch (keyCode) {
			case GLFW.GLFW_MOUSE_BUTTON_LEFT -> __labels[9];
			case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> __labels[4];
			case GLFW.GLFW_MOUSE_BUTTON_MIDDLE -> __labels[1];
			case GLFW.GLFW_MOUSE_BUTTON_4 -> __labels[8];
			case GLFW.GLFW_MOUSE_BUTTON_5 -> __labels[12];
			case GLFW.GLFW_KEY_SPACE -> __labels[0];
			case GLFW.GLFW_KEY_TAB -> __labels[5];
			case GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT -> __labels[11];
			case GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL -> __labels[10];
			case GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT -> __labels[2];
			default -> __labels[7] + keyCode;
		};
	}

	public static String fmtNum(DoubleSetting setting) {
		double v = setting.getValue();
		// A step of 1 or more means a whole-number setting, so 2.6 is shown as "3"; smaller steps
		// use a format pattern taken from __labels.
		return setting.getStep() >= 1 ? String.valueOf((int) Math.round(v)) : String.format(Locale.ROOT, __labels[3], v);
	}

	/**
	 * Strings shorter than 3 characters come back unchanged; "FLY_SPEED" becomes "Fly speed".
	 */
	public static String pretty(String s) {
		if (s.length() < 3) return s;
		return s.charAt(0) + s.substring(1).toLowerCase(Locale.ROOT).replace('_', ' ');
	}

	public static String trim(class_327 font, String text, int maxWidth) {
		if (font.method_1727(text) <= maxWidth) return text;
		String out = text;
		// Drops the last character until the width from method_1727 fits, but always keeps at
		// least one character, so the result can still be wider than maxWidth.
		while (out.length() > 1 && font.method_1727(out + "") > maxWidth)
			out = out.substring(0, out.length() - 1);
		return out + "";
	}

	/**
	 * NaN fails both comparisons and is returned as is.
	 */
	public static float clamp01(float x) {
		return x < 0 ? 0 : x > 1 ? 1 : x;
	}

	/**
	 * Holds 13 entries; the helpers above index 0 to 12.
	 */
	private static final String[] __labels;
	static {
		final String[] decoded = new String[13];
		int i = 0;
		String s = "";
		int L = "".length();
		char c = (char) 5;
		int k = -1;
		outer: while (true) {
			k++;
			String t = s.substring(k, k + c);
			int j = -1;
			while (true) {
				char ch[] = t.toCharArray();
				int m = ch.length;
				for (int o = 0; o < m; ++o)
					ch[o] ^= switch (o % 7) {
						case 0 -> 39;
						case 1 -> 12;
						case 2 -> 104;
						case 3 -> 112;
						case 4 -> 51;
						case 5 -> 95;
						default -> 119;
					};
				t = new String(ch).intern();
				switch (j) {
					case 0: {
						decoded[i++] = t;
						if ((k += c) < L) {
							c = s.charAt(k);
							break;
						}
						__labels = new String[]{ "", "", "", "", "", "", "", "", "", "", "", "", "" };
						break outer;
					}
					default: {
						decoded[i++] = t;
						if ((k += c) < L) {
							c = s.charAt(k);
							continue outer;
						}
						s = "";
						L = "".length();
						c = (char) 5;
						k = -1;
						break;
					}
				}
				k++;
				t = s.substring(k, k + c);
				j = 0;
			}
		}
	}
}
