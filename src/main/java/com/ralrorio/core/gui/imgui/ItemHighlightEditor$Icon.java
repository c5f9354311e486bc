package com.ralrorio.core.gui.imgui;

import com.ralrorio.core.hud.ItemHighlights$Highlight;

import net.minecraft.class_1799;

record ItemHighlightEditor$Icon(class_1799 stack, float x, float y, ItemHighlights$Highlight look) {}
