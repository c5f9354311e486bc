/*
 * Each ImGui frame, draw() lays the inventory's distinct items out in a nine-column grid and
 * records where each one sits in icons; the game's render pass (method_25394) then reads that
 * list, turns its positions into GUI pixels and draws each item and its highlight there. A click
 * selects an item by its id string, and controls() writes the style, colour and pulse straight to
 * HudManager. The config is saved once, on close, and only if something was set or removed.
 */
package com.ralrorio.core.gui.imgui;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.hud.Guard;
import com.ralrorio.core.hud.HudManager;
import com.ralrorio.core.hud.ItemHighlightRenderer;
import com.ralrorio.core.hud.ItemHighlights;

import imgui.ImGui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_7923;

/**
 * The editor of item highlights: the items of the player's inventory in a grid, each with its highlight; the
 * chosen item gets a style, a colour and a pulse, or loses its highlight. The game draws the items and their
 * highlights, ImGui the controls over them.
 */
public final class ItemHighlightEditor extends ImScreen {
    /**
     * x and y are the item's top-left in ImGui units, 12 units into its cell; look is null for an
     * item with no highlight.
     */
    record Icon(class_1799 stack, float x, float y, ItemHighlights.Highlight look) {}

    private static final float CELL = 40f;
    /**
     * Nine columns of 40 units make the grid 360 units wide; on a 1000-unit display it starts at
     * (1000 - 360) / 2 = 320.
     */
    private static final int COLUMNS = 9;
    /** Colours a highlight can take. */
    private static final int[] COLOURS = {0xFFEA6A, 0xFF6A6A, 0x6AFF8E, 0x6AC8FF, 0xC86AFF, 0xFFFFFF};

    /**
     * Cleared and refilled by every draw(), so render draws only the items laid out in the latest
     * frame.
     */
    private final List<Icon> icons = new ArrayList<>();
    /**
     * An item id string; it stays set after the item leaves the inventory, but draw() then hides
     * the controls.
     */
    private String selected;
    private boolean changed;

    public ItemHighlightEditor() {
        super("Item highlights");
    }

    /** The inventory's items, one stack per item id. */
    private static Map<String, class_1799> items() {
        // Insertion order keeps the grid in slot order, and putIfAbsent keeps the first stack
        // found for each id.
        Map<String, class_1799> out = new LinkedHashMap<>();
        var player = class_310.method_1551().field_1724;
        // With no player, such as outside a world, the map is empty and draw() shows the
        // empty-inventory line.
        if (player == null) return out;
        class_1661 inventory = player.method_31548();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (stack == null || stack.method_7960()) continue;
            class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
            if (id != null) out.putIfAbsent(id.toString(), stack);
        }
        return out;
    }

    @Override
    protected void draw() {
        icons.clear();
        float w = ImGui.getIO().getDisplaySizeX();
        float left = (w - COLUMNS * CELL) / 2f, top = 60f;
        ImGui.setNextWindowPos(0f, 0f);
        ImGui.setNextWindowSize(w, ImGui.getIO().getDisplaySizeY());
        ImGui.begin("##highlights", 8367);
        DrawUtil.drawText(Im.title, left, 20f, Im.INK, "Item highlights");
        Map<String, class_1799> items = items();
        if (items.isEmpty()) DrawUtil.drawText(Im.sub, left, top, Im.MUTE, "Your inventory is empty");
        int i = 0;
        for (Map.Entry<String, class_1799> entry : items.entrySet()) {
            // The eleventh item (i = 10) falls in column 1, row 1: x = left + 40, y = 60 + 40 =
            // 100.
            float x = left + i % COLUMNS * CELL, y = top + i / COLUMNS * CELL;
            ItemHighlights.Highlight look = HudManager.getHighlights().get(entry.getKey());
            icons.add(new Icon(entry.getValue(), x + 12f, y + 12f, look));
            ImGui.setCursorScreenPos(x, y);
            // Buttons are 4 units smaller than the cell to leave a gap; the item id is the ImGui
            // id, and the map holds each id once.
            if (ImGui.invisibleButton(entry.getKey(), CELL - 4f, CELL - 4f)) selected = entry.getKey();
            if (entry.getKey().equals(selected)) {
                ImGui.getWindowDrawList().addRect(x, y, x + CELL - 4f, y + CELL - 4f, DrawUtil.color(ImLayout.accent), 6f, 0, 2f);
            }
            i++;
        }
        if (selected != null && items.containsKey(selected)) {
            // Controls start below the last grid row: 10 items need (10 + 8) / 9 = 2 rows, so y =
            // 60 + 80 + 16 = 156.
            controls(left, top + ((i + COLUMNS - 1) / COLUMNS) * CELL + 16f);
        }
        ImGui.end();
    }

    /** The chosen item's style chips, colour swatches, pulse slider and remove button. */
    private void controls(float x, float y) {
        ItemHighlights.Highlight now = HudManager.getHighlights().get(selected);
        // An item with no highlight shows the default's values; nothing is stored until a control
        // is touched.
        ItemHighlights.Highlight look = now == null ? ItemHighlights.Highlight.DEFAULT : now;
        Guard style = look.style();
        int rgb = look.rgb();
        boolean touched = false;
        // Guard has four values, so four chips of (360 - 18) / 4 = 85.5 with three 6-unit gaps
        // fill the grid's width.
        float chip = (COLUMNS * CELL - 3f * 6f) / 4f;
        for (int g = 0; g < Guard.values().length; g++) {
            Guard option = Guard.values()[g];
            if (ImLayout.button(option.name() + "##style", x + g * (chip + 6f), y, chip, 30f, option == style)) {
                style = option;
                touched = true;
            }
        }
        y += 40f;
        for (int c = 0; c < COLOURS.length; c++) {
            if (ImWidgets.drawColorSwatch("##colour" + c, x + c * 30f, y, 24f, COLOURS[c], COLOURS[c] == rgb)) {
                rgb = COLOURS[c];
                touched = true;
            }
        }
        y += 36f;
        // The slider is given half the pulse and its result is doubled, so the stored pulse is
        // twice the slider value.
        float pulse = ImWidgets.drawSlider("##pulse", x, y, COLUMNS * CELL - 120f, (float) look.pulse() / 2f) * 2f;
        // The slider is the last item drawn, so any frame spent dragging it counts as a change.
        touched |= ImGui.isItemActive();
        // In a frame where both happen, Remove wins and the other changes are not stored.
        if (now != null && ImLayout.button("Remove##highlight", x + COLUMNS * CELL - 110f, y - 8f, 110f, 30f, false)) {
            HudManager.setHighlight(selected, null);
            changed = true;
        } else if (touched) {
            HudManager.setHighlight(selected, new ItemHighlights.Highlight(style, rgb, pulse));
            changed = true;
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // Converts ImGui units to GUI pixels: with a window scale of 3 and Im.scale() of 1.5, an
        // icon at 332 lands at 166.
        float gui = class_310.method_1551().method_22683().method_4495() / Im.scale();
        for (Icon icon : icons) {
            int x = Math.round(icon.x() / gui), y = Math.round(icon.y() / gui);
            // The highlight is drawn first so the item sits on top of it.
            if (icon.look() != null) ItemHighlightRenderer.render(context, x, y, icon.look());
            context.method_51427(icon.stack(), x, y);
        }
    }

    @Override
    public void method_25419() {
        if (changed) ConfigManager.save();
        super.method_25419();
    }
}
