/*
 * Each frame, draw() shows the sounds in SoundConfig whose id contains the search text, ignoring
 * case. Each row rebuilds an override from its sliders and toggle and stores it only when it
 * differs from the stored one. Closing saves the config if anything changed and sets
 * ImLayout.closing rather than leaving the screen at once.
 */
package com.ralrorio.core.gui.imgui;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.sound.SoundConfig;
import com.ralrorio.core.sound.SoundOverrides;
import com.ralrorio.ui.CrescentUi;

import imgui.ImGui;
import imgui.type.ImString;

import java.util.Locale;
import java.util.Map;

/**
 * The sound list: every sound played so far, found by a search field, with its volume and pitch and a mute
 * toggle. Changes are kept in {@link SoundConfig} and saved with the config when the screen closes.
 */
public final class SoundsScreen extends ImScreen {
	private static final float ROW = 40f;

	private final ImString search = new ImString(64);
	private boolean changed;

	public SoundsScreen() {
		super("Sounds");
	}

	@Override
	public boolean shutsOnMenuKey() {
		return true;
	}

	@Override
	protected void draw() {
		ImLayout.begin("##sounds", 0);
		float x = ImLayout.originX + 24f, w = ImLayout.areaWidth - 48f;
		DrawUtil.drawText(Im.title, x, ImLayout.originY + 24f, Im.INK, "Sounds");
		float y = ImLayout.originY + 64f;
		// Called before the search field is drawn, so a typed character moves focus onto that
		// field.
		typeToSearch();
		ImWidgets.drawTextFieldWithHint("##search", "Search sounds", search, x, y, w, false, false);
		y += 50f;
		ImWidgets.beginChildRegion("##list", x, y, w, ImLayout.originY + ImLayout.areaHeight - y - 24f);
		float rowY = ImGui.getCursorScreenPosY();
		String query = search.get().trim().toLowerCase(Locale.ROOT);
		// Only a message; the loop below still runs and draws nothing.
		if (SoundConfig.isEmpty()) {
			DrawUtil.drawText(Im.sub, x, rowY, Im.MUTE, "No sounds played yet");
		}
		for (Map.Entry<String, SoundOverrides.Override> entry : SoundConfig.getSounds().entrySet()) {
			if (!query.isEmpty() && !entry.getKey().toLowerCase(Locale.ROOT).contains(query)) continue;
			rowY = row(entry.getKey(), entry.getValue(), x, rowY, w);
		}
		ImGui.setCursorScreenPos(x, rowY);
		ImWidgets.endChildRegion(x, rowY);
		ImLayout.end();
	}

	/** One sound's row; returns the next row's y. */
	private float row(String id, SoundOverrides.Override o, float x, float y, float w) {
		DrawUtil.drawText(Im.sub, x, DrawUtil.centeredY(Im.sub, y, ROW), o.muted() ? Im.MUTE : Im.INK, id);
		// Room for two 130-unit sliders at a 140-unit step plus 60 units for the toggle: with w =
		// 600, the sliders start at x + 260.
		float sliders = x + w - 2f * 140f - 60f;
		float volume = ImWidgets.drawSlider(id + "##volume", sliders, y + 10f, 130f, o.volume() / 2f) * 2f;
		// Pitch spans 0.5 to 2: a pitch of 1.0 puts the slider at 1/3.
		float pitch = 0.5f + ImWidgets.drawSlider(id + "##pitch", sliders + 140f, y + 10f, 130f, (o.pitch() - 0.5f) / 1.5f) * 1.5f;
		boolean flip = CrescentUi.toggle(id + "##mute", x + w - 44f, y + 8f, 44f, 24f, !o.muted());
		// The new mute state is the old one flipped when the toggle returns true.
		SoundOverrides.Override now = new SoundOverrides.Override(volume, pitch, flip != o.muted());
		if (!now.equals(o)) {
			SoundConfig.setOverride(id, now);
			changed = true;
		}
		return y + ROW;
	}

	@Override
	public void method_25419() {
		if (changed) ConfigManager.save();
		// Does not call super; it only sets ImLayout.closing, and ImScreen's removal hook clears
		// that flag again.
		ImLayout.closing = true;
	}
}
