package com.ralrorio.core.gui.imgui;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.setting.StringSetting;

import imgui.ImGui;
import imgui.type.ImString;

/** Edits a long text setting (one entry a line) in a text box: Save applies it to its module, Cancel drops it. */
public final class ApiKeyScreen extends ImScreen {
	private static final float W = 420f;
	private static final float H = 34f;

	private final StringSetting setting;
	private final ImString text;

	public ApiKeyScreen(StringSetting setting) {
		super(setting.getName());
		this.setting = setting;
		this.text = new ImString(setting.getValue(), Math.max(64, setting.getValue().length() + 4096));
	}

	@Override
	protected void draw() {
		ImLayout.begin("##text", 0);
		float x = ImLayout.originX + (ImLayout.areaWidth - W) / 2f;
		float y = ImLayout.originY + 24f;
		DrawUtil.drawText(Im.title, x, y, Im.INK, setting.getName());
		y += 40f;
		ImGui.setCursorScreenPos(x, y);
		Im.need(text.get());
		ImGui.inputTextMultiline("##value", text, W, ImLayout.areaHeight - 160f);
		y = ImLayout.originY + ImLayout.areaHeight - 24f - H;
		if (ImLayout.button("Cancel##text", x, y, (W - 8f) / 2f, H, false)) {
			method_25419();
		}
		if (ImLayout.button("Save##text", x + (W + 8f) / 2f, y, (W - 8f) / 2f, H, true)) {
			save();
			method_25419();
		}
		ImLayout.end();
	}

	/** Plays the menu's closing animation; {@link ImLayout#d()} then closes the screen. */
	@Override
	public void method_25419() {
		ImLayout.closing = true;
	}

	/** Writes the text to the setting, lets its module take it up and saves the config. */
	void save() {
		setting.setValue(text.get());
		for (Module module : Crescent.INSTANCE.getModuleManager().getModules()) {
			if (module.getSettings().contains(setting)) module.onSettingsChanged();
		}
		ConfigManager.save();
	}
}
