package com.ralrorio.core.gui.imgui;

import com.ralrorio.core.Crescent;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1041;
import net.minecraft.class_310;

import com.ralrorio.ui.CrescentUi;

import imgui.ImFont;
import imgui.ImFontAtlas;
import imgui.ImFontConfig;
import imgui.ImFontGlyphRangesBuilder;
import imgui.ImGui;
import imgui.ImGuiIO;
import imgui.ImGuiStyle;
import imgui.flag.ImGuiCol;

import java.util.Set;
import java.util.TreeSet;

import org.lwjgl.glfw.GLFW;

/** The ImGui front end of the menus. */
public final class Im {
	/** Fonts, baked at {@link #bake()} times their size; null until ImGui has started. */
	public static ImFont sub, sora12, sora12r, sora13, sora14r, label, bold, title, mc, huge, body, h3;

	/** Colour slots (r, g, b, a), changed in place by the palette and theme code. */
	public static final float[] INK = new float[4], SUB = new float[4], MUTE = new float[4], GLASS = new float[4],
			RIM = new float[4], RIM_HI = new float[4], WASH = new float[4], WASH_HI = new float[4], QUIET = new float[4],
			QUIET_HI = new float[4], WELL = new float[4], GREEN = new float[4], WARN = new float[4], DANGER = new float[4],
			BG = new float[4], POP = new float[4], DIM = new float[4], TINT = new float[4], TRACK = new float[4],
			KNOB = new float[4], WINDOW = new float[4], WIN_LINE = new float[4], LINE = new float[4],
			SURFACE = new float[4], SURFACE_LINE = new float[4], FIELD = new float[4], FIELD_LINE = new float[4],
			PANE = new float[4], PANE_LINE = new float[4], CHIP_ON = new float[4], CHIP_ON_INK = new float[4],
			ON_FILL = new float[4];

	/** Whether the game runs on Android, where the bundled arm64 library is used. */
	public static final boolean ANDROID = System.getProperty("java.vendor", "").contains("Android");

	/** ImGui units per vanilla GUI pixel on screens drawn at the vanilla size. */
	private static final float VANILLA = 1.7f;

	/** Font sizes in ImGui units: sub, sora12, sora12r, sora13, sora14r, label, bold, title, mc, huge, body, h3. */
	private static final float[] SIZES = {12f, 12f, 12f, 13f, 14f, 11f, 15f, 20f, 15.3f, 40f, 14f, 18f};

	private static Boolean started;
	private static float scale = 1f;
	private static float bake = 1f;
	private static long last;
	/** Code points that text asked for since the fonts were last built. */
	private static final Set<Integer> wanted = new TreeSet<>();
	private static boolean rebuild;

	static {
		CrescentUi.basePalette();
		CrescentUi.color(GREEN, 0x54D6A0, 1f);
		CrescentUi.color(WARN, 0xF6C177, 1f);
		CrescentUi.color(DANGER, 0xE0715F, 1f);
	}

	private Im() {}

	/**
	 * Whether the ImGui menus can run: imgui-java's natives loaded and a GL context is current. The first call
	 * starts ImGui; the answer is kept.
	 */
	public static boolean available() {
		if (started == null) started = start();
		return started;
	}

	private static boolean start() {
		try {
			if (!Lib.THERE || GLFW.glfwGetCurrentContext() == 0L) return false;
			ImGui.createContext();
			final ImGuiIO io = ImGui.getIO();
			io.setIniFilename(null);
			io.setConfigFlags(0);
			measure();
			fonts();
			started = true; // restyle writes only once ImGui has started
			restyle();
			return true;
		} catch (final Throwable e) { // natives, the library itself or the GL context missing
			Crescent.LOG.warn("imgui did not start: {}", String.valueOf(e));
			return false;
		}
	}

	/** ImGui's scale: physical pixels per ImGui unit. */
	public static float scale() {
		return scale;
	}

	/** The factor the fonts are baked at; a font's size in ImGui units is its font size divided by it. */
	public static float bake() {
		return bake;
	}

	/** Asks for the glyphs of a text, so that the next frame's fonts hold them. */
	public static void need(final String text) {
		if (text == null) return;
		text.codePoints().filter(cp -> cp > 0xFF).forEach(cp -> {
			if (wanted.add(cp)) rebuild = true;
		});
	}

	/** Writes the colour slots into ImGui's style. */
	public static void restyle() {
		if (started != Boolean.TRUE) return;
		final ImGuiStyle style = ImGui.getStyle();
		style.setColor(ImGuiCol.Text, INK[0], INK[1], INK[2], INK[3]);
		style.setColor(ImGuiCol.TextDisabled, MUTE[0], MUTE[1], MUTE[2], MUTE[3]);
		style.setColor(ImGuiCol.WindowBg, 0f, 0f, 0f, 0f);
		style.setColor(ImGuiCol.ChildBg, 0f, 0f, 0f, 0f);
		style.setColor(ImGuiCol.PopupBg, POP[0], POP[1], POP[2], POP[3]);
		style.setColor(ImGuiCol.Border, LINE[0], LINE[1], LINE[2], LINE[3]);
		style.setColor(ImGuiCol.FrameBg, FIELD[0], FIELD[1], FIELD[2], FIELD[3]);
		style.setColor(ImGuiCol.FrameBgHovered, QUIET_HI[0], QUIET_HI[1], QUIET_HI[2], QUIET_HI[3]);
		style.setColor(ImGuiCol.FrameBgActive, QUIET_HI[0], QUIET_HI[1], QUIET_HI[2], QUIET_HI[3]);
		style.setColor(ImGuiCol.ScrollbarBg, 0f, 0f, 0f, 0f);
		style.setColor(ImGuiCol.ScrollbarGrab, TRACK[0], TRACK[1], TRACK[2], TRACK[3]);
		style.setColor(ImGuiCol.Header, QUIET[0], QUIET[1], QUIET[2], QUIET[3]);
		style.setColor(ImGuiCol.HeaderHovered, QUIET_HI[0], QUIET_HI[1], QUIET_HI[2], QUIET_HI[3]);
		style.setColor(ImGuiCol.SliderGrab, KNOB[0], KNOB[1], KNOB[2], KNOB[3]);
		CrescentUi.menuPalette();
		CrescentUi.style();
	}

	/**
	 * Runs one ImGui frame for the open screen when it is an {@link ImScreen} and hands the draw data to the
	 * renderer. Called before the buffer swap.
	 */
	public static void frame() {
		if (!available() || !(class_310.method_1551().field_1755 instanceof final ImScreen screen)) return;
		measure();
		if (rebuild) fonts();
		final ImGuiIO io = ImGui.getIO();
		final long now = System.nanoTime();
		io.setDeltaTime(last == 0L ? 1f / 60f : Math.max(1e-4f, (now - last) / 1e9f));
		last = now;
		io.setFontGlobalScale(1f / bake);
		screen.feed(io);
		ImGui.newFrame();
		screen.draw();
		ImGui.render();
		ImGuiRenderer.render(ImGui.getDrawData());
	}

	/** Sizes ImGui's display to the window: at the vanilla size or at the theme's UI scale. */
	private static void measure() {
		final class_1041 window = class_310.method_1551().method_22683();
		final float fit = window.method_4495() / VANILLA;
		final boolean vanilla = class_310.method_1551().field_1755 instanceof final ImScreen s && s.vanillaSize();
		scale = vanilla ? fit : fit * ThemeManager.getScale();
		final float want = Math.max(1f, (float) Math.ceil(scale));
		if (want != bake) {
			bake = want;
			rebuild = true;
		}
		final ImGuiIO io = ImGui.getIO();
		io.setDisplaySize(window.method_4489() / scale, window.method_4506() / scale);
		io.setDisplayFramebufferScale(scale, scale);
	}

	/** GUI pixels (the vanilla screen's coordinates) to ImGui units. */
	static float units(final double gui) {
		return (float) (gui * class_310.method_1551().method_22683().method_4495() / scale);
	}

	/** Builds the fonts at the current bake factor with the glyphs asked for, and uploads the atlas. */
	private static void fonts() {
		rebuild = false;
		final ImFontAtlas atlas = ImGui.getIO().getFonts();
		atlas.clear();
		final ImFontGlyphRangesBuilder ranges = new ImFontGlyphRangesBuilder();
		ranges.addRanges(atlas.getGlyphRangesDefault());
		for (final int cp : wanted) ranges.addChar((char) cp);
		final short[] glyphs = ranges.buildRanges();
		final ImFont[] made = new ImFont[SIZES.length];
		for (int i = 0; i < SIZES.length; i++) {
			final ImFontConfig config = new ImFontConfig();
			config.setSizePixels(SIZES[i] * bake);
			config.setGlyphRanges(glyphs);
			made[i] = atlas.addFontDefault(config);
			config.destroy();
		}
		atlas.build();
		sub = made[0]; sora12 = made[1]; sora12r = made[2]; sora13 = made[3]; sora14r = made[4]; label = made[5];
		bold = made[6]; title = made[7]; mc = made[8]; huge = made[9]; body = made[10]; h3 = made[11];
		ImGuiRenderer.uploadFontTexture(atlas);
	}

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
