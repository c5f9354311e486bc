/*
 * Static entry points that build the GUI's screens, plus a card painter for the current ImGui
 * window. Every opener except openKeyScreen hands off to ClickGuiScreens, either with a module or
 * with a page id passed to openScreen; openKeyScreen builds an EmoteWheelScreen for the given key.
 * drawCard reads the panel position from ImLayout and its fonts from Im, so both must be set up
 * before it runs inside a window.
 */
package com.ralrorio.clickgui;

import com.ralrorio.clickgui.render.ClickGuiTheme;
import com.ralrorio.clickgui.render.ModuleIcons;
import com.ralrorio.clickgui.wheel.EmoteWheelScreen;
import com.ralrorio.core.gui.imgui.DrawUtil;
import com.ralrorio.core.gui.imgui.Im;
import com.ralrorio.core.gui.imgui.ImLayout;
import com.ralrorio.core.module.Module;
import com.ralrorio.crypto.StringDecoder;

import imgui.ImDrawList;
import imgui.ImFont;
import imgui.ImGui;

import java.util.UUID;

import net.minecraft.class_310;
import net.minecraft.class_437;

public final class ClickGuiFacade {
    private ClickGuiFacade() {}

    public static class_437 openDefaultScreen()        { return ClickGuiScreens.openModule(null); }
    public static class_437 openModuleScreen(Module m) { return ClickGuiScreens.openModule(m); }
    public static class_437 openHomeScreen()           { return ClickGuiScreens.openScreen(StringDecoder.decode("")); }
    public static class_437 openMainScreen()           { return ClickGuiScreens.openModule(null); }
    public static class_437 openSocialScreen()         { return ClickGuiScreens.openScreen(StringDecoder.decode("")); }
    public static class_437 openCosmeticsScreen()      { return ClickGuiScreens.openScreen(StringDecoder.decode("")); }
    public static class_437 openConfigsScreen()        { return ClickGuiScreens.openScreen(StringDecoder.decode("")); }
    public static class_437 openSlotScreen(int n)      { return ClickGuiScreens.openScreen("" + n); }
    public static class_437 openKeyScreen(int key)     { return new EmoteWheelScreen(key); }

    public static UUID getSessionId() { return null; }

    /**
     * Paints a logo, a heading, the given title and an accent-coloured button; any exception stops
     * drawing at that point without being reported.
     */
    public static void drawCard(String title) {
        try {
            ImDrawList dl = ImGui.getWindowDrawList();
            float x = ImLayout.panelX, y = ImLayout.panelY, h = ImLayout.panelHeight;
            long id = DrawUtil.texture(ModuleIcons.LOGO);
            // The 32 by 32 logo is drawn only when DrawUtil returns a non-zero texture id.
            if (id != 0L) dl.addImage(id, x + 18f, y + 20f, x + 50f, y + 52f);
            // Each font falls back to the other, so text still draws if only one is loaded; with
            // both null, all text is skipped.
            ImFont bold = Im.bold != null ? Im.bold : Im.body;
            ImFont body = Im.body != null ? Im.body : bold;
            if (bold != null) DrawUtil.drawText(bold, x + 56f, y + 28f, Im.INK, StringDecoder.decode(""));
            if (body != null && title != null && !title.isEmpty()) {
                // A 20-character title shows only its first 15 characters, while one of 16 or
                // fewer is shown whole.
                String shown = title.length() > 16 ? title.substring(0, 15) + "" : title;
                DrawUtil.drawText(body, x + 18f, y + 72f, Im.SUB, shown);
            }
            // The 116 by 30 button sits 14 in from the panel's left edge, with its top 50 above
            // the panel's bottom edge.
            float bx = x + 14f, by = y + h - 50f, bw = 116f, bh = 30f;
            ImGui.setCursorScreenPos(bx, by);
            // The invisible button is placed first so that its click and hover state are known
            // before the visible box is drawn over it.
            boolean clicked = ImGui.invisibleButton(StringDecoder.decode(""), bw, bh);
            boolean hov = ImGui.isItemHovered();
            int t = ClickGuiTheme.getAccentColor();
            // Splits the accent's red, green and blue bytes into 0 to 1 floats; for 0x3399FF this
            // gives 0.2, 0.6 and 1.0.
            float tr = ((t >> 16) & 0xFF) / 255f, tg = ((t >> 8) & 0xFF) / 255f, tb = (t & 0xFF) / 255f;
            // The fill is stronger while hovered (alpha 0.34 against 0.20), and the outline keeps
            // a fixed 0.55.
            dl.addRectFilled(bx, by, bx + bw, by + bh,
                ImGui.getColorU32(tr, tg, tb, hov ? 0.34f : 0.20f), 8f);
            dl.addRect(bx, by, bx + bw, by + bh, ImGui.getColorU32(tr, tg, tb, 0.55f), 8f, 0, 1f);
            if (body != null) {
                String label = StringDecoder.decode("");
                float lw = DrawUtil.textWidth(body, label);
                DrawUtil.drawText(body, bx + (bw - lw) / 2f, DrawUtil.centeredY(body, by, bh), Im.INK, label);
            }
            // A click switches to the module screen with no module preselected.
            if (clicked) class_310.method_1551().method_1507(ClickGuiScreens.openModule(null));
        } catch (Throwable ignored) {}
    }
}
