package com.ralrorio.core.gui.imgui;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.crosshair.CrosshairStore;
import com.ralrorio.core.crosshair.FrameSequence;

import imgui.ImDrawList;
import imgui.ImGui;

/**
 * Edits a crosshair preset's pixel grid: a click sets or clears a cell of the shown frame; the arrows step through
 * the frames; Clear empties the frame and Reset brings the preset's default back. Saved when the screen closes.
 */
public final class CrosshairEditor extends ImScreen {
	private static final float CELL = 20f;

	private final String preset;
	private int frame;
	/** The state the cells take while the mouse drags over them. */
	private int painting = -1;
	private boolean changed;

	public CrosshairEditor(String preset) {
		super("Crosshair");
		this.preset = preset;
	}

	@Override
	public boolean shutsOnMenuKey() {
		return true;
	}

	@Override
	protected void draw() {
		ImLayout.begin("##crosshair", 0);
		FrameSequence sequence = CrosshairStore.get(preset);
		float size = CrosshairStore.SIZE * CELL;
		float x = ImLayout.originX + (ImLayout.areaWidth - size) / 2f, y = ImLayout.originY + 64f;
		DrawUtil.drawText(Im.title, x, ImLayout.originY + 20f, Im.INK, "Crosshair");
		if (sequence == null) {
			DrawUtil.drawText(Im.sub, x, y, Im.MUTE, "No crosshair to edit");
			ImLayout.end();
			return;
		}
		frame = Math.max(0, Math.min(frame, sequence.getFrameCount() - 1));
		grid(sequence.getFrame(frame), x, y);
		float by = y + size + 16f, bw = (size - 8f) / 2f;
		if (sequence.getFrameCount() > 1) {
			String label = "Frame " + (frame + 1) + " of " + sequence.getFrameCount();
			DrawUtil.drawText(Im.sub, x + Centering.offset(size, DrawUtil.textWidth(Im.sub, label)), by + 8f, Im.SUB, label);
			if (ImLayout.button("<##frame", x, by, 34f, 34f, false)) frame = (frame + sequence.getFrameCount() - 1) % sequence.getFrameCount();
			if (ImLayout.button(">##frame", x + size - 34f, by, 34f, 34f, false)) frame = (frame + 1) % sequence.getFrameCount();
			by += 44f;
		}
		if (ImLayout.button("Clear##crosshair", x, by, bw, 34f, false)) {
			CrosshairStore.clearGrid(preset, frame);
			changed = true;
		}
		if (ImLayout.button("Reset##crosshair", x + bw + 8f, by, bw, 34f, false)) {
			CrosshairStore.reset(preset);
			changed = true;
		}
		ImLayout.end();
	}

	/** The frame's cells; pressing on a cell flips it, and dragging paints the other cells the same. */
	private void grid(int[][] cells, float x, float y) {
		ImDrawList list = ImGui.getWindowDrawList();
		if (!ImGui.isMouseDown(0)) painting = -1;
		for (int row = 0; row < cells.length; row++) {
			for (int column = 0; column < cells[row].length; column++) {
				float cx = x + column * CELL, cy = y + row * CELL;
				ImGui.setCursorScreenPos(cx, cy);
				ImGui.invisibleButton("##cell" + row + "_" + column, CELL - 2f, CELL - 2f);
				if (ImGui.isItemHovered() && ImGui.isMouseDown(0)) {
					if (painting < 0) painting = cells[row][column] == 0 ? 1 : 0;
					if (cells[row][column] != painting) {
						CrosshairStore.setCell(preset, frame, column, row, painting);
						changed = true;
					}
				}
				list.addRectFilled(cx, cy, cx + CELL - 2f, cy + CELL - 2f,
						DrawUtil.color(cells[row][column] != 0 ? Im.INK : Im.QUIET), 3f);
			}
		}
	}

	@Override
	public void method_25419() {
		if (changed) ConfigManager.save();
		ImLayout.closing = true;
	}
}
