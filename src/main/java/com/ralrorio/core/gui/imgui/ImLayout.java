package com.ralrorio.core.gui.imgui;

import com.ralrorio.ui.CrescentUi;

import imgui.ImDrawList;
import imgui.ImGui;

import net.minecraft.class_310;

/**
 * The menu panel's layout and colours that the ImGui screens share: the panel that {@link CrescentUi#window}
 * publishes each frame, the content origin inside it, and the accent slots (the theme's arrays themselves).
 */
public final class ImLayout {
	public static final float[] accent = Flags.ACCENT;
	public static final float[] accentFill = Flags.ACCENT_DEEP;
	public static final float[] accentHover = Flags.ACCENT_SOFT;
	public static final float[] focusGlow = Flags.HIGHLIGHT;
	public static final float[] gradientStart = Flags.ACCENT_DEEP_FROM;
	public static final float[] gradientEnd = Flags.ACCENT_DEEP_TO;

	/** Menu colours, filled by {@link CrescentUi#menuPalette()}. */
	public static final float[] MENU_ACCENT = new float[4], MENU_DARK = new float[4], MENU_FOCUS = new float[4],
			MENU_ACCENT_2 = new float[4], MENU_DARK_2 = new float[4], MENU_DARK_3 = new float[4],
			MENU_TEXT = new float[4], MENU_LIGHT = new float[4], MENU_LIGHT_2 = new float[4], MENU_WELL = new float[4];

	/** The menu panel, set by {@link CrescentUi#window} each frame, and its open progress (0..1). */
	public static float panelX, panelY, panelWidth, panelHeight, progress;

	/** The content area's origin and size inside the panel. */
	public static float originX, originY, areaWidth, areaHeight;

	/** Set while the menu plays its closing animation (the panel menus' close sets it); the screen closes when it ends. */
	public static boolean closing;

	static {
		CrescentUi.menuPalette();
	}

	private ImLayout() {}

	/** Opens the menu window with its panel and a child region over the panel, with the given window flags. */
	public static void begin(String id, int flags) {
		CrescentUi.window(0f, 0f, closing, System.currentTimeMillis());
		originX = panelX;
		originY = panelY;
		areaWidth = panelWidth;
		areaHeight = panelHeight;
		ImGui.setCursorScreenPos(panelX, panelY);
		ImGui.beginChild(id, panelWidth, panelHeight, false, flags);
	}

	/** Closes what {@link #begin} opened. */
	public static void end() {
		ImGui.endChild();
		ImGui.popStyleVar();
		ImGui.end();
	}

	/** Called by CrescentUi (reflectively, so public) once the closing animation has ended: closes the screen. */
	public static void d() {
		closing = false;
		class_310.method_1551().method_1507(null);
	}

	/** A menu button; true when clicked. */
	public static boolean button(String label, float x, float y, float w, float h, boolean primary) {
		return button(label, x, y, w, h, primary, false);
	}

	/** A menu button, with the game-style font when {@code mc} is set; true when clicked. */
	public static boolean button(String label, float x, float y, float w, float h, boolean primary, boolean mc) {
		return CrescentUi.button(label, null, x, y, w, h, primary, mc);
	}

	/** A breadcrumb chevron at {@code x} on a line of text at {@code y}; returns the x where the next text starts. */
	public static float drawCrumbSeparator(float x, float y) {
		float mid = y + Im.sora13.getFontSize() / Im.bake() / 2f;
		int color = DrawUtil.color(Im.MUTE);
		ImDrawList list = ImGui.getWindowDrawList();
		list.addLine(x, mid - 3.5f, x + 3.5f, mid, color, 1.4f);
		list.addLine(x + 3.5f, mid, x, mid + 3.5f, color, 1.4f);
		return x + 3.5f + 8f;
	}

	/** A count badge (nothing for none), ringed in the window colour when {@code ring} is set. */
	public static void badge(float x, float y, int count, float[] color, boolean ring) {
		if (count <= 0) return;
		String text = count > 99 ? "99+" : String.valueOf(count);
		float w = Math.max(16f, DrawUtil.textWidth(Im.label, text) + 8f);
		ImDrawList list = ImGui.getWindowDrawList();
		if (ring) list.addRectFilled(x - w / 2f - 2f, y - 10f, x + w / 2f + 2f, y + 10f, DrawUtil.color(Im.WINDOW), 10f);
		list.addRectFilled(x - w / 2f, y - 8f, x + w / 2f, y + 8f, DrawUtil.color(color), 8f);
		DrawUtil.drawText(Im.label, x - DrawUtil.textWidth(Im.label, text) / 2f, DrawUtil.centeredY(Im.label, y - 8f, 16f),
				Im.ON_FILL, text);
	}

	public static void drawDot(float x, float y, float r, int color) {
		ImGui.getWindowDrawList().addCircleFilled(x, y, r, color, 16);
	}
}
