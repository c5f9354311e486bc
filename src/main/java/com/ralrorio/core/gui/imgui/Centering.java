package com.ralrorio.core.gui.imgui;

import imgui.ImDrawList;
import imgui.ImGui;

import net.minecraft.class_11909;
import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_347;
import net.minecraft.class_350;
import net.minecraft.class_357;
import net.minecraft.class_364;
import net.minecraft.class_4264;
import net.minecraft.class_437;
import net.minecraft.class_459;
import net.minecraft.class_4667;

/**
 * A vanilla screen redrawn with ImGui at the vanilla size (1 GUI pixel is 1.7 ImGui units): the vanilla screen
 * keeps its widgets and state, and the ImGui version draws them in place and drives them with synthetic clicks.
 */
public abstract class Centering extends ImScreen {
	/** ImGui units per GUI pixel. */
	private static final float UNIT = 1.7f;

	/** The vanilla screen shown. */
	protected final class_437 screen;

	protected Centering(class_437 screen) {
		super(screen.method_25440() == null ? "" : screen.method_25440().getString());
		this.screen = screen;
	}

	/**
	 * The ImGui version of a screen about to open, or null when there is none: the key binds screen (a list of
	 * key bindings) or an options screen whose widgets can all be drawn. Only options screens are candidates: they
	 * are built here at the window's size to look at their widgets; other screens are left to the game.
	 */
	public static class_437 ownScreen(class_437 screen) {
		if (!(screen instanceof class_4667)) return null;
		class_1041 window = class_310.method_1551().method_22683();
		screen.method_25423(window.method_4486(), window.method_4502());
		for (class_364 child : screen.method_25396()) {
			if (child instanceof class_459) return new KeyBindScreen(screen);
		}
		return ImGuiOptionsScreen.hasMatchingWidget(screen) ? new ImGuiOptionsScreen(screen) : null;
	}

	/** Whether a widget can be drawn: buttons, sliders and lock buttons. */
	static boolean isSupportedWidget(class_364 widget) {
		return widget instanceof class_4264 || widget instanceof class_357 || widget instanceof class_347;
	}

	/** Whether a widget's label can stand as an ImGui button's text (icon-only widgets have none). */
	static boolean isSupportedLabel(String label) {
		return !label.isEmpty();
	}

	/** Horizontal offset that centres content of width {@code content} in {@code width}. */
	static float offset(float width, float content) {
		return (width - content) / 2f;
	}

	/** Offset from the top of a box of height {@code h} to a centred line of game-style text. */
	static float textOffset(float h) {
		return (h - 9f * DrawUtil.mcFontScale()) / 2f;
	}

	@Override
	protected boolean vanillaSize() {
		return true;
	}

	/** Re-lays the vanilla screen (built by {@link #ownScreen}) at this screen's size. */
	@Override
	protected void method_25426() {
		screen.method_25410(field_22789, field_22790);
	}

	@Override
	public void method_25419() {
		screen.method_25419();
	}

	/** The removal goes on to the vanilla screen, which saves its options then. */
	@Override
	public void method_25432() {
		screen.method_25432();
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
		screen.method_25401(mouseX, mouseY, horizontal, vertical);
		return super.method_25401(mouseX, mouseY, horizontal, vertical);
	}

	/** GUI pixels in ImGui units. */
	protected float scale(int v) {
		return v * UNIT;
	}

	/** Opens the full-screen window with the backdrop. */
	protected void beginWindow() {
		float w = ImGui.getIO().getDisplaySizeX(), h = ImGui.getIO().getDisplaySizeY();
		ImGui.setNextWindowPos(0f, 0f);
		ImGui.setNextWindowSize(w, h);
		ImGui.pushStyleVar(2, 0f, 0f);
		ImGui.begin("##" + getClass().getSimpleName(), 8367);
		ImGui.popStyleVar();
		ImGui.getWindowDrawList().addRectFilled(0f, 0f, w, h,
				DrawUtil.color(class_310.method_1551().field_1687 == null ? Im.BG : Im.DIM), 0f);
	}

	/** Starts the content, in the game-style font. */
	protected void beginContent() {
		ImGui.pushFont(Im.mc);
	}

	protected void endContent() {
		ImGui.popFont();
	}

	/** The vanilla screen's first child of a type, or null. */
	protected <T> T findChild(Class<T> type) {
		for (class_364 child : screen.method_25396()) {
			if (type.isInstance(child)) return type.cast(child);
		}
		return null;
	}

	/** Draws the title above a list, clips to the list's area and returns the list's top. */
	protected float drawListHeader(String title, class_350 list) {
		float top = scale(list.method_46427());
		float w = ImGui.getIO().getDisplaySizeX();
		DrawUtil.drawText(offset(w, DrawUtil.textWidth(Im.mc, title)), top - 34f + textOffset(34f), DrawUtil.color(Im.INK), title, true);
		ImGui.getWindowDrawList().pushClipRect(0f, top, w, scale(list.method_55443()), true);
		return top;
	}

	/** Ends the list that {@link #drawListHeader} started; {@code bottom} is where its rows end. */
	protected void endList(float bottom) {
		ImGui.getWindowDrawList().popClipRect();
		ImGui.setCursorScreenPos(0f, bottom);
		ImGui.dummy(0f, 0f);
	}

	/** Text in the game-style font, clipped at {@code maxX}. */
	protected void drawText(float x, float y, float maxX, float[] color, String text) {
		ImDrawList list = ImGui.getWindowDrawList();
		list.pushClipRect(x, y, maxX, y + 9f * DrawUtil.mcFontScale() + 2f, true);
		DrawUtil.drawText(x, y, DrawUtil.color(color), text, false);
		list.popClipRect();
	}

	/** A row button (34 high), greyed when disabled; true when clicked while enabled. */
	protected boolean drawButton(String id, String label, float x, float y, float w, boolean enabled) {
		ImGui.beginDisabled(!enabled);
		boolean pressed = ImLayout.button(label + "##" + id, x, y, w, 34f, false, true);
		ImGui.endDisabled();
		return pressed && enabled;
	}

	/** Draws a widget of the vanilla screen at ImGui position and width. */
	protected void drawWidget(String id, class_339 widget, float x, float y, float width) {
		drawDefaultWidget(id, widget, x, y, width);
	}

	/** A widget as a button that presses it; true when it was pressed. */
	protected boolean drawDefaultWidget(String id, class_339 widget, float x, float y, float width) {
		boolean pressed = drawButton(id, widget.method_25369().getString(), x, y, width, widget.field_22763);
		if (pressed && widget instanceof class_4264 button) {
			button.method_25306(clickAt(0.0));
			return true;
		}
		return false;
	}

	/**
	 * A slider row: track, filled part, knob and centred label. Returns the value under the mouse while it is
	 * dragged (when active), else {@code value}.
	 */
	protected float drawSliderControl(String id, String label, float value, float x, float y, float w, boolean active) {
		ImGui.setCursorScreenPos(x, y);
		ImGui.invisibleButton(id, w, 34f);
		float v = value;
		if (active && ImGui.isItemActive()) {
			v = Math.max(0f, Math.min(1f, (ImGui.getIO().getMousePosX() - x - 6f) / (w - 12f)));
		}
		float hover = active ? DrawUtil.hoverAmount() : 0f;
		float alpha = active ? 1f : 0.4f;
		ImDrawList list = ImGui.getWindowDrawList();
		DrawUtil.fillRounded(list, x, y, x + w, y + 34f, DrawUtil.color(DrawUtil.mix(Im.QUIET, Im.QUIET_HI, hover), alpha), 8f);
		float knob = x + 6f + (w - 12f) * v;
		DrawUtil.fillRounded(list, x, y, knob, y + 34f, DrawUtil.color(ImLayout.accentFill, 0.35f * alpha), 8f);
		DrawUtil.fillRounded(list, knob - 3f, y + 5f, knob + 3f, y + 29f, DrawUtil.color(Im.KNOB, alpha), 3f);
		DrawUtil.drawText(x + offset(w, DrawUtil.textWidth(Im.mc, label)), y + textOffset(34f),
				DrawUtil.color(Im.INK, alpha), label, true);
		return v;
	}

	/** A left click at {@code x} on the top edge of a widget, for driving vanilla widgets. */
	protected class_11909 clickAt(double x) {
		return new class_11909(x, 0.0, 0);
	}
}
