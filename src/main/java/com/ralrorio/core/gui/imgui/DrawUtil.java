package com.ralrorio.core.gui.imgui;

import com.mojang.blaze3d.textures.GpuTextureView;
import com.ralrorio.clickgui.render.ModuleIcons;
import com.ralrorio.clickgui.render.SkinCache;

import imgui.ImDrawList;
import imgui.ImFont;
import imgui.ImGui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Drawing helpers for the ImGui screens: colours from the float slots, text, rounded shapes, hover easing and
 * game textures as ImGui images.
 */
public final class DrawUtil {
	/** Game textures handed to ImGui; an image's id is its index plus 2 (1 is the font atlas). */
	private static final List<class_2960> TEXTURES = new ArrayList<>();
	private static final Map<class_2960, Integer> IDS = new HashMap<>();
	/** Texture ids drawn without filtering (skins). */
	private static final Set<Integer> NEAREST = new HashSet<>();
	/** Eased hover amount per ImGui item id. */
	private static final Map<Integer, Float> HOVER = new HashMap<>();

	private DrawUtil() {}

	// colours

	/** A colour slot (r, g, b, a in 0..1) as an ImGui colour (ABGR). */
	public static int color(float[] c) {
		return color(c, 1f);
	}

	/** A colour slot with its alpha multiplied by {@code a}, as an ImGui colour. */
	public static int color(float[] c, float a) {
		return channel(c[3] * a) << 24 | channel(c[2]) << 16 | channel(c[1]) << 8 | channel(c[0]);
	}

	private static int channel(float v) {
		return Math.round(Math.max(0f, Math.min(1f, v)) * 255f);
	}

	/** White at the given alpha. */
	public static int whiteAlpha(float a) {
		return channel(a) << 24 | 0xFFFFFF;
	}

	/** The colour {@code t} of the way from {@code a} to {@code b}. */
	public static float[] mix(float[] a, float[] b, float t) {
		return new float[] {a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t, a[2] + (b[2] - a[2]) * t,
				a[3] + (b[3] - a[3]) * t};
	}

	// text

	/** A font's size in ImGui units. */
	private static float size(ImFont font) {
		return font.getFontSize() / Im.bake();
	}

	public static void drawText(ImFont font, float x, float y, float[] color, String text) {
		ImGui.getWindowDrawList().addText(font, Math.round(size(font)), x, y, color(color), text);
	}

	/** Text in the game-style font, with the game's drop shadow when {@code shadow} is set. */
	public static void drawText(float x, float y, int color, String text, boolean shadow) {
		ImDrawList list = ImGui.getWindowDrawList();
		int size = Math.round(size(Im.mc));
		if (shadow) {
			float step = mcFontScale();
			list.addText(Im.mc, size, x + step, y + step, (color >>> 24) << 24 | (color & 0xFCFCFC) >> 2, text);
		}
		list.addText(Im.mc, size, x, y, color, text);
	}

	/** ImGui units per pixel of the game's 9 px font. */
	public static float mcFontScale() {
		return size(Im.mc) / 9f;
	}

	/** A small caption in the muted colour. */
	public static void drawLabel(float x, float y, String text) {
		drawText(Im.label, x, y, Im.MUTE, text);
	}

	public static float textWidth(ImFont font, String text) {
		return font.calcTextSizeAX(size(font), Float.MAX_VALUE, 0f, text);
	}

	public static float textHeight(ImFont font, float wrap, float unused) {
		return size(font);
	}

	/** The y at which a line of the font sits centred in a box from {@code top} of height {@code h}. */
	public static float centeredY(ImFont font, float top, float h) {
		return top + (h - size(font)) / 2f;
	}

	/** The y of the first of two lines (fonts {@code first}, {@code second}) centred together in a box. */
	public static float centerTwoLineY(ImFont first, ImFont second, float top, float h) {
		return top + (h - size(first) - 2f - size(second)) / 2f;
	}

	/** The y of the line that follows a line of {@code first} at {@code y}. */
	public static float nextLineY(ImFont first, ImFont second, float y) {
		return y + size(first) + 2f;
	}

	// shapes

	public static void fill(ImDrawList list, float x1, float y1, float x2, float y2, int color) {
		list.addRectFilled(x1, y1, x2, y2, color, 0f);
	}

	public static void fillRounded(ImDrawList list, float x1, float y1, float x2, float y2, int color, float r) {
		list.addRectFilled(x1, y1, x2, y2, color, r);
	}

	public static void strokeRounded(ImDrawList list, float x1, float y1, float x2, float y2, int color, float r) {
		list.addRect(x1, y1, x2, y2, color, r, 0, 1f);
	}

	/** The ring around a focused field: a soft outer glow and an edge. */
	public static void drawFocusRing(float x, float y, float w, float h, float r, float[] glow, float[] edge) {
		ImDrawList list = ImGui.getWindowDrawList();
		list.addRect(x - 2f, y - 2f, x + w + 2f, y + h + 2f, color(glow), r + 2f, 0, 3f);
		list.addRect(x, y, x + w, y + h, color(edge), r, 0, 1f);
	}

	/** An accent border: the primary colour as the edge, the secondary as a soft ring outside it. */
	public static void drawBorder(float x, float y, float w, float h, float r, float[] primary, float[] secondary) {
		ImDrawList list = ImGui.getWindowDrawList();
		list.addRect(x - 1.5f, y - 1.5f, x + w + 1.5f, y + h + 1.5f, color(secondary, 0.35f), r + 1.5f, 0, 2f);
		list.addRect(x, y, x + w, y + h, color(primary), r, 0, 1.5f);
	}

	// interaction

	/** The eased hover amount (0..1) of the last ImGui item, rising while it is hovered, falling after. */
	public static float hoverAmount() {
		int id = ImGui.getItemID();
		float target = ImGui.isItemHovered() ? 1f : 0f;
		float now = HOVER.getOrDefault(id, 0f);
		float step = ImGui.getIO().getDeltaTime() * 8f;
		now = target > now ? Math.min(target, now + step) : Math.max(target, now - step);
		HOVER.put(id, now);
		return now * now * (3f - 2f * now);
	}

	/** Opens a popup's item list: a small gap under the popup's top edge. */
	public static void preparePopupItems() {
		ImGui.dummy(0f, 2f);
	}

	/** A full-width item of a popup list; true when clicked. */
	public static boolean selectableItem(String text, boolean selected) {
		return ImGui.selectable(text, selected);
	}

	// images

	/** The ImGui id of a game texture, or 0 when the game has no such texture. */
	public static long texture(class_2960 id) {
		if (id == null || view(id) == null) return 0L;
		Integer known = IDS.get(id);
		if (known == null) {
			TEXTURES.add(id);
			IDS.put(id, known = TEXTURES.size() + 1);
		}
		return known;
	}

	private static GpuTextureView view(class_2960 id) {
		class_1044 texture = class_310.method_1551().method_1531().method_4619(id);
		return texture == null ? null : texture.method_71659();
	}

	/** The texture view behind an ImGui image id, or null. */
	public static GpuTextureView textureView(int id) {
		return id < 2 || id - 2 >= TEXTURES.size() ? null : view(TEXTURES.get(id - 2));
	}

	public static boolean usesNearest(int id) {
		return NEAREST.contains(id);
	}

	/** A texture's size as width in the high and height in the low 32 bits; 0 when there is none. */
	public static long sizeOf(class_2960 id) {
		GpuTextureView view = view(id);
		if (view == null || view.texture() == null) return 0L;
		return (long) view.texture().getWidth(0) << 32 | view.texture().getHeight(0);
	}

	/** A named icon of the client, tinted. */
	public static void drawIcon(String name, float x, float y, float size, float[] color) {
		long image = texture(ModuleIcons.loadIcon(class_310.method_1551(), ModuleIcons.iconFor(name)));
		if (image != 0L) ImGui.getWindowDrawList().addImage(image, x, y, x + size, y + size, 0f, 0f, 1f, 1f, color(color));
	}

	/** A player's face (skin face with its hat layer), square, from the skin the game knows for them. */
	public static void drawAvatar(UUID uuid, float x, float y, float size) {
		class_2960 skin = SkinCache.getSkin(class_310.method_1551(), uuid, null).comp_1626().comp_3627();
		long image = texture(skin);
		if (image == 0L) return;
		NEAREST.add((int) image);
		ImDrawList list = ImGui.getWindowDrawList();
		list.addImage(image, x, y, x + size, y + size, 0.125f, 0.125f, 0.25f, 0.25f);
		list.addImage(image, x, y, x + size, y + size, 0.625f, 0.125f, 0.75f, 0.25f);
	}

}
