/*
 * Immediate-mode drawing helpers for a settings screen built on ImGui: each widget places the
 * cursor at an absolute screen position, registers an invisible button or input for interaction,
 * then paints its look onto the window draw list. Widgets return the interaction result (clicked
 * flag, new slider value, chosen dropdown index) for the caller to act on in the same frame. Style
 * and font pushes are paired with pops inside each call, except the child-region and popup-style
 * helpers, which must be used in begin/end pairs. The decoded label table supplies fixed IDs, text
 * and an icon name.
 */
package com.ralrorio.core.gui.imgui;

import com.ralrorio.clickgui.ClickGuiFacade;
import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.crypto.StringDecoder;

import imgui.ImDrawList;
import imgui.ImFont;
import imgui.ImGui;
import imgui.type.ImString;

import net.minecraft.class_310;

final class ImWidgets {

    /**
     * Spacing and size constants in layout pixels; FIELD_HEIGHT also sets the vertical padding of
     * placeholder-only text fields.
     */
    static final float SMALL_GAP = 20f;
    static final float TOGGLE_HEIGHT = 46f;
    static final float FIELD_HEIGHT = 34f;

    static final float PANEL_WIDTH = 378f;

    private ImWidgets() {
    }

    /**
     * Persists the config before switching screens, so edits made on this screen are saved even
     * though the screen is left.
     */
    static void saveAndCloseScreen() {
        ConfigManager.save();
        class_310.method_1551().method_1507(ClickGuiFacade.openDefaultScreen());
    }

    /**
     * Converts a layout size by multiplying by Im.scale() and dividing by the client's reported
     * factor; for example, with both at 2 a 10px value stays 10px.
     */
    static float scaled(float virtualPx) {
        return virtualPx * Im.scale() / class_310.method_1551().method_22683().method_4495();
    }

    /**
     * Draws a circular back button followed by a three-part crumb trail, and returns the x where
     * the module name ends so callers can place content after it.
     */
    static float drawBreadcrumb(String category, String moduleName) {
        float originX = ImLayout.originX + 144f + SMALL_GAP;
        float originY = ImLayout.originY;
        float baseY = DrawUtil.centeredY(Im.sora13, originY, 56f);

        ImGui.setCursorScreenPos(originX, originY + 14f);
        boolean backClicked = ImGui.invisibleButton(LABELS[1], 28f, 28f);
        boolean backHovered = ImGui.isItemHovered();
        ImDrawList drawList = ImGui.getWindowDrawList();
        drawList.addCircleFilled(originX + 14f, originY + 28f, 14f,
                DrawUtil.color(backHovered ? Im.QUIET_HI : Im.QUIET), 32);
        drawList.addCircle(originX + 14f, originY + 28f, 14f, DrawUtil.whiteAlpha(0.16f), 32);
        int backArrowColor = DrawUtil.color(backHovered ? Im.INK : Im.SUB);
        drawList.addLine(originX + 15.5f, originY + 23f, originX + 10.5f, originY + 28f, backArrowColor, 1.6f);
        drawList.addLine(originX + 10.5f, originY + 28f, originX + 15.5f, originY + 33f, backArrowColor, 1.6f);

        // The crumb and the back button both lead to the same action; the non-short-circuit OR
        // below keeps both results, and the screen is closed only after every part has been drawn
        // this frame.
        float crumbX = originX + 38f;
        ImGui.setCursorScreenPos(crumbX, originY + 18f);
        boolean crumbClicked = ImGui.invisibleButton(LABELS[2],
                DrawUtil.textWidth(Im.sora13, LABELS[0]), 20f) | backClicked;
        DrawUtil.drawText(Im.sora13, crumbX, baseY,
                ImGui.isItemHovered() ? Im.INK : Im.SUB, LABELS[3]);
        float cursor = ImLayout.drawCrumbSeparator(crumbX + DrawUtil.textWidth(Im.sora13, LABELS[3]) + 8f, baseY);
        DrawUtil.drawText(Im.sora13, cursor, baseY, Im.SUB, category);
        cursor = ImLayout.drawCrumbSeparator(cursor + DrawUtil.textWidth(Im.sora13, category) + 8f, baseY);
        DrawUtil.drawText(Im.sora13, cursor, baseY, Im.INK, moduleName);

        if (crumbClicked) saveAndCloseScreen();
        cursor += DrawUtil.textWidth(Im.sora13, moduleName);
        return cursor;
    }

    /**
     * Opens a child window one pixel up and left and slightly larger, then moves the cursor back
     * so content starts exactly at x, y; must be closed with endChildRegion, which pops the one
     * color and one style var pushed here.
     */
    static void beginChildRegion(String id, float x, float y, float width, float height) {
        ImGui.setCursorScreenPos(x - 1f, y - 1f);
        ImGui.pushStyleColor(3, 0f, 0f, 0f, 0f);
        ImGui.pushStyleVar(8, 0f);
        ImGui.beginChild(id, width + 2f, height + 1f, false);
        ImGui.setCursorScreenPos(ImGui.getCursorScreenPosX() + 1f, ImGui.getCursorScreenPosY() + 1f);
    }

    static void endChildRegion(float x, float y) {
        // a dummy item at the end so the child extends to this position
        ImGui.setCursorScreenPos(x, y);
        ImGui.dummy(1f, 1f);
        ImGui.endChild();
        ImGui.popStyleVar();
        ImGui.popStyleColor();
    }

    /**
     * Click area may be overlapped by later items; a selected card gets accent fill and outline,
     * and only unselected cards show the hover fill.
     */
    static boolean drawSelectableCard(String id, float x, float y, float width, float height, boolean selected) {
        ImGui.setCursorScreenPos(x, y);
        ImGui.setNextItemAllowOverlap();
        boolean clicked = ImGui.invisibleButton(id, width, height);
        ImDrawList drawList = ImGui.getWindowDrawList();
        if (selected) {
            DrawUtil.fillRounded(drawList, x, y, x + width, y + height,
                    DrawUtil.color(ImLayout.accent, 0.12f), 10f);
            DrawUtil.strokeRounded(drawList, x, y, x + width, y + height,
                    DrawUtil.color(ImLayout.accent, 0.85f), 10f);
        } else if (ImGui.isItemHovered()) {
            DrawUtil.fillRounded(drawList, x, y, x + width, y + height, DrawUtil.color(Im.QUIET), 10f);
        }
        return clicked;
    }

    /**
     * Fixed 46px tall button with a dashed outline, an icon at the left and the label starting
     * 39px in; hover brightens both icon and text.
     */
    static boolean drawDashedButton(String label, float x, float y, float width) {
        ImGui.setCursorScreenPos(x, y);
        boolean clicked = ImGui.invisibleButton(LABELS[4], width, 46f);
        boolean hovered = ImGui.isItemHovered();
        if (hovered) {
            DrawUtil.fillRounded(ImGui.getWindowDrawList(), x, y, x + width, y + 46f,
                    DrawUtil.color(Im.QUIET), 10f);
        }
        drawDashedRect(x, y, width, 46f, 10f);

        float[] color = hovered ? Im.INK : Im.SUB;
        DrawUtil.drawIcon(LABELS[6], x + 12f, y + 15.5f, 15f, color);
        DrawUtil.drawText(Im.sora12r, x + 39f, DrawUtil.centeredY(Im.sora12r, y, 46f), color, label);
        return clicked;
    }

    /**
     * Straight edges stop radius pixels short of each corner, and arcs fill the corners. With
     * width 100 and radius 10, top dashes start at offsets 10, 17, …, 87 (12 dashes), and the last
     * is clipped to end at 90.
     */
    static void drawDashedRect(float x, float y, float width, float height, float radius) {
        ImDrawList drawList = ImGui.getWindowDrawList();
        int color = DrawUtil.whiteAlpha(0.16f);

        // dashes of 4px every 7px along the straight edges
        for (float dx = x + radius; dx < x + width - radius; dx += 7f) {
            float end = Math.min(dx + 4f, x + width - radius);
            drawList.addLine(dx, y, end, y, color);
            drawList.addLine(dx, y + height, end, y + height, color);
        }
        for (float dy = y + radius; dy < y + height - radius; dy += 7f) {
            float end = Math.min(dy + 4f, y + height - radius);
            drawList.addLine(x, dy, x, end, color);
            drawList.addLine(x + width, dy, x + width, end, color);
        }

        // corner arcs: center x, center y, quarter index
        float halfPi = 1.5707964f;
        float[][] corners = {{x + radius, y + radius, 2f}, {x + width - radius, y + radius, 3f},
                {x + width - radius, y + height - radius, 0f}, {x + radius, y + height - radius, 1f}};
        for (float[] corner : corners) {
            drawList.pathArcTo(corner[0], corner[1], radius, corner[2] * halfPi, (corner[2] + 1f) * halfPi);
            drawList.pathStroke(color, 0, 1f);
        }
    }

    static void drawTextField(String id, String label, ImString value,
                              float x, float y, float width, boolean focus) {
        drawTextFieldWithHint(id, label, value, x, y, width, focus, false);
    }

    /**
     * Two style vars and one font are pushed before the input and popped right after it, so the
     * focus ring is drawn with the caller's style. It is drawn only while the field is being
     * edited.
     */
    static void drawTextFieldWithHint(String id, String hint, ImString value,
                                      float x, float y, float width, boolean focus, boolean placeholderOnly) {
        ImGui.setCursorScreenPos(x, y);
        ImGui.setNextItemWidth(width);

        // Placeholder-only fields center the text vertically in FIELD_HEIGHT; for a 14px effective
        // font size the padding is (34 − 14) / 2 = 10.
        if (placeholderOnly) {
            ImGui.pushStyleVar(11, 6.8f,
                    (FIELD_HEIGHT - Im.mc.getFontSize() / Im.bake()) / 2f);
        } else {
            ImGui.pushStyleVar(11, 12f, 10.5f);
        }

        ImGui.pushStyleVar(13, 1f);
        ImGui.pushFont(placeholderOnly ? Im.mc : Im.sub);

        if (focus) ImGui.setKeyboardFocusHere();
        Im.need(value.get());
        ImGui.inputTextWithHint(id, hint, value);

        ImGui.popFont();
        ImGui.popStyleVar(2);

        if (ImGui.isItemActive()) {
            DrawUtil.drawFocusRing(x, y, width, FIELD_HEIGHT, 9f, ImLayout.focusGlow, ImLayout.accentHover);
        }
    }

    /**
     * 12px padding on each side plus the text width, plus 19px reserved for a leading icon when
     * silent is true.
     */
    static float measureLabelWidth(String text, boolean silent) {
        return 24f + DrawUtil.textWidth(Im.sora12r, text) + (silent ? 19 : 0);
    }

    /**
     * Right-aligned pill whose width depends on the label; a non-null value is treated as an icon
     * name and shifts the label 19px right, matching measureLabelWidth.
     */
    static boolean drawValueButton(String id, String value, float right, float y, boolean active) {
        float width = measureLabelWidth(id, value != null);
        float x = right - width;
        ImGui.setCursorScreenPos(x, y);
        boolean clicked = ImGui.invisibleButton(id, width, 28f);
        boolean hovered = ImGui.isItemHovered();

        ImDrawList drawList = ImGui.getWindowDrawList();
        if (active) {
            DrawUtil.fillRounded(drawList, x, y, x + width, y + 28f,
                    DrawUtil.color(hovered ? ImLayout.accentHover : ImLayout.accentFill), 8f);
        } else {
            DrawUtil.fillRounded(drawList, x, y, x + width, y + 28f,
                    DrawUtil.color(hovered ? Im.QUIET_HI : Im.QUIET), 8f);
            DrawUtil.strokeRounded(drawList, x, y, x + width, y + 28f, DrawUtil.whiteAlpha(0.16f), 8f);
        }

        // Active pills use the on-fill color regardless of hover; inactive ones switch between INK
        // and SUB on hover.
        float[] textColor = active ? Im.ON_FILL : hovered ? Im.INK : Im.SUB;
        if (value != null) {
            DrawUtil.drawIcon(value, x + 12f, y + 8f, 12f, textColor);
        }
        DrawUtil.drawText(Im.sora12r, x + 12 + (value != null ? 19 : 0),
                DrawUtil.centeredY(Im.sora12r, y, 28f), textColor, id);
        return clicked;
    }

    /**
     * Rows are 34px tall, so three rows give a 102px box with separators at 34 and 68; a rowCount
     * of zero gives a zero-height box and no lines.
     */
    static void drawListBackground(float left, float top, float width, int rowCount) {
        ImDrawList drawList = ImGui.getWindowDrawList();
        DrawUtil.fillRounded(drawList, left, top, left + width, top + rowCount * 34f,
                DrawUtil.whiteAlpha(0.03f), 8f);
        DrawUtil.strokeRounded(drawList, left, top, left + width, top + rowCount * 34f,
                DrawUtil.whiteAlpha(0.08f), 8f);
        for (int i = 1; i < rowCount; i++) {
            drawList.addLine(left, top + i * 34f, left + width, top + i * 34f,
                    DrawUtil.whiteAlpha(0.06f));
        }
    }

    /**
     * Vertically centers the text in a 34px row, matching drawListBackground's row height.
     */
    static void drawTag(String text, float x, float y) {
        DrawUtil.drawText(Im.sora12, x + 12f,
                DrawUtil.centeredY(Im.sora12, y, 34f), Im.INK, text);
    }

    /**
     * Returns the incoming value unless the track is being dragged; the track is inset 5px on each
     * side. For x = 100, width = 110, and the mouse at 155, the value is (155 − 100 − 5) / 100 =
     * 0.5, and the knob sits at 155.
     */
    static float drawSlider(String id, float x, float y, float width, float value) {
        ImGui.setCursorScreenPos(x, y);
        ImGui.invisibleButton(id, width, 18f);
        if (ImGui.isItemActive()) {
            value = Math.max(0f, Math.min(1f, (ImGui.getMousePosX() - x - 5f) / (width - 10f)));
        }

        ImDrawList drawList = ImGui.getWindowDrawList();
        float knobX = x + 5f + value * (width - 10f);
        DrawUtil.fillRounded(drawList, x, y + 7f, x + width, y + 11f, DrawUtil.whiteAlpha(0.12f), 2f);
        DrawUtil.fillRounded(drawList, x, y + 7f, knobX, y + 11f,
                DrawUtil.color(ImLayout.accentFill), 2f);
        drawList.addCircleFilled(knobX, y + 9f, 5f,
                ImGui.getColorU32(1f, 1f, 1f, 1f), 16);
        return value;
    }

    /**
     * Fixed 40px pill ending at right; the text is centered on right − 20, with its half-width
     * floored to land on a whole pixel.
     */
    static void drawTab(String title, float right, float y) {
        ImDrawList drawList = ImGui.getWindowDrawList();
        DrawUtil.fillRounded(drawList, right - 40f, y, right, y + 20f,
                DrawUtil.color(Im.QUIET), 5f);
        DrawUtil.strokeRounded(drawList, right - 40f, y, right, y + 20f, DrawUtil.whiteAlpha(0.16f), 5f);
        DrawUtil.drawText(Im.label,
                right - 20 - (float) Math.floor(DrawUtil.textWidth(Im.label, title) / 2f),
                DrawUtil.centeredY(Im.label, y, 20f), Im.INK, title);
    }

    /**
     * The color is drawn fully opaque in a square; a selected swatch gets an accent outline
     * instead of the faint white one.
     */
    static boolean drawColorSwatch(String id, float x, float y, float size, int color, boolean selected) {
        ImGui.setCursorScreenPos(x, y);
        boolean clicked = ImGui.invisibleButton(id, size, size);
        ImDrawList drawList = ImGui.getWindowDrawList();

        drawList.addRectFilled(x, y, x + size, y + size, toColorU32(color), 0f);
        DrawUtil.strokeRounded(drawList, x, y, x + size, y + size,
                selected ? DrawUtil.color(ImLayout.accent) : DrawUtil.whiteAlpha(0.16f), 4);
        return clicked;
    }

    /**
     * Only the low 24 bits are used and alpha is forced to 1; 0x336699 becomes 0.2, 0.4, 0.6.
     */
    static int toColorU32(int rgb) {
        int r = rgb >> 16 & 0xFF;
        int g = rgb >> 8 & 0xFF;
        int b = rgb & 0xFF;
        return ImGui.getColorU32(r / 255f, g / 255f, b / 255f, 1f);
    }

    /**
     * Pushes one style var and one color; popPopupStyle removes them in reverse order.
     */
    static void pushPopupStyle() {
        ImGui.pushStyleVar(9, 8f);
        ImGui.pushStyleColor(4,
                Im.POP[0], Im.POP[1], Im.POP[2], Im.POP[3]);
    }

    static void popPopupStyle() {
        ImGui.popStyleColor();
        ImGui.popStyleVar();
    }

    /**
     * Returns −1 unless a different entry was clicked this frame; clicking the current entry also
     * returns −1. The 96px button opens the popup stored under id.
     */
    static int drawDropdown(String id, String title, String[] items, int index,
                            float right, float y, float maxWidth) {
        float width = 96f;
        float buttonX = right - width;
        ImGui.setCursorScreenPos(buttonX, y);
        if (ImGui.invisibleButton(id, width, 20f)) {
            ImGui.openPopup(id);
        }

        ImDrawList drawList = ImGui.getWindowDrawList();
        DrawUtil.fillRounded(drawList, buttonX, y, buttonX + width, y + 20f,
                DrawUtil.color(ImGui.isItemHovered() ? Im.QUIET_HI : Im.QUIET), 5f);
        if (ImGui.isPopupOpen(id)) {
            DrawUtil.drawFocusRing(buttonX, y, width, 20f, 5f, ImLayout.focusGlow, ImLayout.accentHover);
        } else {
            DrawUtil.strokeRounded(drawList, buttonX, y, buttonX + width, y + 20f, DrawUtil.whiteAlpha(0.16f), 5f);
        }

        // The title is clipped 18px before the right edge so long titles never run into the
        // chevron drawn next.
        drawList.pushClipRect(buttonX, y, buttonX + width - 18f, y + 20f, true);
        DrawUtil.drawText(Im.label, buttonX + 8f, DrawUtil.centeredY(Im.label, y, 20f), Im.INK, title);
        drawList.popClipRect();
        drawList.addLine(buttonX + width - 14f, y + 8.5f, buttonX + width - 11f, y + 11.5f,
                DrawUtil.color(Im.SUB), 1f);
        drawList.addLine(buttonX + width - 11f, y + 11.5f, buttonX + width - 8f, y + 8.5f,
                DrawUtil.color(Im.SUB), 1f);

        int selected = -1;
        // The popup is right-aligned with the button, 3px below it, maxWidth wide, and auto-sized
        // in height.
        ImGui.setNextWindowPos(right - maxWidth, y + 23f);
        ImGui.setNextWindowSize(maxWidth, 0f);
        // Together these push four style vars, four colors and one font; the pops after the popup
        // undo them in reverse, and they run whether or not the popup is open.
        pushPopupStyle();
        ImGui.pushStyleVar(2, 4f, 4f);
        ImGui.pushStyleVar(14, 0f, 2f);
        ImGui.pushStyleVar(11, 7f, 4f);
        ImGui.pushStyleColor(24, 1f, 1f, 1f, 0.1f);
        ImGui.pushStyleColor(25, 1f, 1f, 1f, 0.05f);
        ImGui.pushStyleColor(26, 1f, 1f, 1f, 0.1f);
        ImGui.pushFont(Im.label);

        if (ImGui.beginPopup(id)) {
            DrawUtil.preparePopupItems();
            for (int i = 0; i < items.length; i++) {
                // Each entry's label ends with a fixed suffix and its index, so entries with equal
                // text still differ.
                String itemText = StringDecoder.decode("") + items[i] + LABELS[5] + i;
                boolean isSelected = i == index;
                if (DrawUtil.selectableItem(itemText, isSelected) && i != index) {
                    selected = i;
                }
                // The current entry gets an accent dot 12px from its right edge, placed from the
                // rect of the item just submitted.
                if (i == index) {
                    float checkX = ImGui.getItemRectMaxX() - 12f;
                    float checkY = (ImGui.getItemRectMinY() + ImGui.getItemRectMaxY()) / 2f;
                    ImLayout.drawDot(checkX, checkY, 3.5f, DrawUtil.color(ImLayout.accent));
                }
            }
            ImGui.endPopup();
        }

        ImGui.popFont();
        ImGui.popStyleColor(3);
        ImGui.popStyleVar(3);
        popPopupStyle();
        return selected;
    }

    /**
     * Seven decoded strings, indexed 0–6 by the widgets above; they are filled when the class is
     * initialized, before any static method runs.
     */
    private static final String[] LABELS;

    static {
        LABELS = new String[]{StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
    }
}
