package com.ralrorio.core.gui.imgui;

import com.ralrorio.core.hud.ItemHighlights;

import net.minecraft.class_1799;

/** The editor of item highlights. */
public final class ItemHighlightEditor {
    record Icon(class_1799 stack, float x, float y, ItemHighlights.Highlight look) {}
}
