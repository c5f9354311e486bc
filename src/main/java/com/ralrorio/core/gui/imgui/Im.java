package com.ralrorio.core.gui.imgui;

import com.ralrorio.core.Crescent;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.fabricmc.loader.api.FabricLoader;

/** The ImGui front end of the menus. */
public final class Im {
	/** A glyph's code point, pixel size and alpha values. */
	record Glyph(int cp, int w, int h, byte[] alpha) {}

	/**
	 * Loads imgui-java, first extracting the bundled native library and pointing imgui-java's library path at it
	 * where needed.
	 */
	static final class Lib {
		static final boolean THERE;

		private Lib() {}

		private static boolean there() {
			try {
				Class.forName(strings[14], false, Lib.class.getClassLoader());
			} catch (final Throwable probe) {
				return false;
			}
			try {
				final boolean unpacked = unpack();
				try {
					Class.forName(strings[8], true, Lib.class.getClassLoader());
				} finally {
					if (unpacked) System.clearProperty(strings[7]);
				}
				return true;
			} catch (final Throwable e) {
				Crescent.LOG.warn(strings[2], e);
				return false;
			}
		}

		/**
		 * Extracts the bundled native library and sets imgui-java's library path to its folder. Returns whether the
		 * path was set here: on Android the library goes to the temp directory, elsewhere only Windows extracts it,
		 * into the game directory.
		 */
		private static boolean unpack() throws IOException {
			if (System.getProperty(strings[11]) != null) return false; // the path is already set

			final String lib;
			final Path dir;
			if (Im.ANDROID) {
				lib = strings[12];
				dir = Path.of(System.getProperty(strings[13]), strings[3]);
			} else {
				if (!System.getProperty(strings[9]).toLowerCase().contains(strings[5])) return false; // not Windows
				lib = strings[0];
				dir = FabricLoader.getInstance().getGameDir().resolve(strings[4]).resolve(strings[6]);
			}

			try (final InputStream in = Lib.class.getClassLoader().getResourceAsStream((Im.ANDROID ? strings[1] : strings[10]) + lib)) {
				if (in == null) return false;

				final byte[] jarBytes = in.readAllBytes();
				final Path target = dir.resolve(lib);

				// skip the write when the extracted file already matches
				if (!Files.exists(target) || !Arrays.equals(Files.readAllBytes(target), jarBytes)) {
					Files.createDirectories(dir);
					Files.write(target, jarBytes);
				}
				System.setProperty(strings[11], dir.toString());
				return true;
			}
		}

		private static final String[] strings;

		static {
			String[] decoded = new String[15];
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			char chunkLength = '\u0010';
			int pos = -1;
			outer: while (true) {
				pos++;
				String chunk = packed.substring(pos, pos + chunkLength);
				int mode = -1;
				while (true) {
					char[] chars = chunk.toCharArray();
					for (int i = 0; chars.length > i; i++) {
						char c = chars[i];
						chars[i] = (char) (c ^ (switch (i % 7) {
								case 0 -> 'l';
								case 1 -> '\u001f';
								case 2 -> 'o';
								case 3 -> '}';
								case 4 -> '2';
								case 5 -> '1';
								default -> '!';
							}));
					}
					String plain = new String(chars).intern();
					switch (mode) {
					default: {
						decoded[count++] = plain;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u000e';
						pos = -1;
						break;
					}
					case 0: {
						decoded[count++] = plain;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							break;
						}
						strings = new String[] { "", "crescent/natives/android-arm64/",
								"imgui did not load, Crescent's menus are unavailable this launch", "crescent-natives",
								"crescent", "win", "natives", "imgui.library.path", "", "os.name", "io/imgui/java/native-bin/",
								"imgui.library.path", "libimgui-java64.so", "java.io.tmpdir", "" };
						THERE = there();
						break outer;
					}
					}
					pos++;
					chunk = packed.substring(pos, pos + chunkLength);
					mode = 0;
				}
			}
		}
	}
}
