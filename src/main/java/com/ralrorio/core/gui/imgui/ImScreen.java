package com.ralrorio.core.gui.imgui;

import imgui.ImGui;
import imgui.ImGuiIO;
import imgui.flag.ImGuiKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4264;
import net.minecraft.class_437;

/**
 * A screen drawn with ImGui: {@link Im#frame()} calls {@link #draw()} while it is open. The screen passes the
 * game's mouse, key and text input on to ImGui. It can host a hidden vanilla screen and take over the buttons
 * that it does not provide itself.
 */
public abstract class ImScreen extends class_437 {
	/** Always false in a working build. */
	public static boolean sharedFlag;
	/** Always false in a working build. */
	public static boolean skipChecks;

	/** Always false in a working build. */
	protected boolean bypass;

	/** Buttons of the hosted vanilla screen that this screen draws as its own ImGui buttons. */
	protected final List<class_4264> added = new ArrayList<>();
	/** Other widgets of the hosted vanilla screen (icon buttons), drawn by the game over the ImGui frame. */
	protected final List<class_4264> hidden = new ArrayList<>();

	private final List<Runnable> input = new ArrayList<>();
	private double mouseX, mouseY;
	/** Whether a character was typed for this frame, and since the last one. */
	private boolean typed, typing;

	/** GLFW key codes and the ImGui keys they stand for. */
	private static final int[][] KEYS = {{258, ImGuiKey.Tab}, {263, ImGuiKey.LeftArrow}, {262, ImGuiKey.RightArrow},
			{265, ImGuiKey.UpArrow}, {264, ImGuiKey.DownArrow}, {266, ImGuiKey.PageUp}, {267, ImGuiKey.PageDown},
			{268, ImGuiKey.Home}, {269, ImGuiKey.End}, {261, ImGuiKey.Delete}, {259, ImGuiKey.Backspace},
			{32, ImGuiKey.Space}, {257, ImGuiKey.Enter}, {256, ImGuiKey.Escape}, {65, ImGuiKey.A}, {67, ImGuiKey.C},
			{86, ImGuiKey.V}, {88, ImGuiKey.X}, {89, ImGuiKey.Y}, {90, ImGuiKey.Z}, {341, ImGuiKey.ModCtrl},
			{345, ImGuiKey.ModCtrl}, {340, ImGuiKey.ModShift}, {344, ImGuiKey.ModShift}, {342, ImGuiKey.ModAlt},
			{346, ImGuiKey.ModAlt}};

	private static void key(int glfw, boolean down) {
		for (int[] pair : KEYS) {
			if (pair[0] == glfw) ImGui.getIO().addKeyEvent(pair[1], down);
		}
	}

	protected ImScreen(String title) {
		super(class_2561.method_43470(title));
	}

	/** Draws the screen's ImGui windows; runs inside an ImGui frame. */
	protected abstract void draw();

	/** A key press that ImGui did not take; true when it is handled. */
	protected boolean key(int key) {
		return false;
	}

	/** Whether the click GUI's menu key closes this screen. */
	public boolean shutsOnMenuKey() {
		return false;
	}

	/** Whether ImGui draws this screen at the vanilla GUI size rather than the theme's UI scale. */
	protected boolean vanillaSize() {
		return false;
	}

	/**
	 * Builds the vanilla screen at this size and takes its buttons: those whose translation key is in
	 * {@code ownKeys} are left out (this screen has its own), other text buttons go to {@link #added}, and the
	 * remaining pressable widgets to {@link #hidden}.
	 */
	protected void host(class_437 vanilla, Set<String> ownKeys) {
		added.clear();
		hidden.clear();
		vanilla.method_25423(field_22789, field_22790);
		for (class_364 child : vanilla.method_25396()) {
			if (!(child instanceof class_4264 widget)) continue;
			class_2561 message = widget.method_25369();
			String key = message != null && message.method_10851() instanceof class_2588 t ? t.method_11022() : null;
			if (key != null && ownKeys.contains(key)) continue;
			(widget instanceof class_4185 && message != null && !message.getString().isEmpty() ? added : hidden).add(widget);
		}
	}

	/** Presses a hosted button as a click would. */
	protected void press(class_4264 button) {
		button.method_25306(new class_11909(button.method_46426(), button.method_46427(), 0));
	}

	/** Draws the hidden widgets of the hosted screen. */
	protected void icons(class_332 context, int mouseX, int mouseY, float delta) {
		for (class_4264 widget : hidden) {
			widget.method_25394(context, mouseX, mouseY, delta);
		}
	}

	/** Typing on the screen while no field is active focuses the next field (the search field). */
	protected void typeToSearch() {
		if (typed && !ImGui.isAnyItemActive()) ImGui.setKeyboardFocusHere();
	}

	/** The backdrop of vanilla screens outside a world while the ImGui menus run. */
	public static void panorama(class_332 context, int width, int height) {
		context.method_25296(0, 0, width, height / 2, -15856614, -15396312);
		context.method_25296(0, height / 2, width, height, -15396312, -15856614);
	}

	/** Hands the input gathered since the last frame to ImGui. */
	void feed(ImGuiIO io) {
		typed = typing;
		typing = false;
		io.addMousePosEvent(Im.units(mouseX), Im.units(mouseY));
		for (Runnable event : input) event.run();
		input.clear();
	}

	private void queue(Runnable event) {
		input.add(event);
	}

	/** Closes the screen. */
	@Override
	public void method_25419() {
		class_310.method_1551().method_1507(null);
	}

	/** A menu left before its closing animation ended does not close the next one. */
	@Override
	public void method_25432() {
		ImLayout.closing = false;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		this.mouseX = mouseX;
		this.mouseY = mouseY;
	}

	@Override
	public void method_16014(double mouseX, double mouseY) {
		this.mouseX = mouseX;
		this.mouseY = mouseY;
	}

	/** A press goes to the hidden widgets first (the game draws them over the ImGui frame), else to ImGui. */
	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		for (class_4264 widget : hidden) {
			if (widget.method_25402(click, doubled)) return true;
		}
		queue(() -> ImGui.getIO().addMouseButtonEvent(click.method_74245(), true));
		return true;
	}

	@Override
	public boolean method_25406(class_11909 click) {
		for (class_4264 widget : hidden) widget.method_25406(click);
		queue(() -> ImGui.getIO().addMouseButtonEvent(click.method_74245(), false));
		return true;
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
		queue(() -> ImGui.getIO().addMouseWheelEvent((float) horizontal, (float) vertical));
		return true;
	}

	@Override
	public boolean method_25404(class_11908 input) {
		int key = input.comp_4795();
		queue(() -> key(key, true));
		if (key(key)) return true;
		if (key == 344 && shutsOnMenuKey() || key == 256 && method_25422()) {
			method_25419();
			return true;
		}
		return true;
	}

	@Override
	public boolean method_16803(class_11908 input) {
		int key = input.comp_4795();
		queue(() -> key(key, false));
		return true;
	}

	@Override
	public boolean method_25400(class_11905 input) {
		typing = true;
		queue(() -> ImGui.getIO().addInputCharacter(input.comp_4793()));
		return true;
	}
}
