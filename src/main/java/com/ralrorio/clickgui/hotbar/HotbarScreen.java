/*
 * Draws a four-page click GUI on a fixed canvas and sends mouse and key input through clickable
 * regions that are rebuilt every frame. method_25394 clears `regions`, draws the page bar and the
 * current page, and each widget helper (button, toggleSwitch, textField) adds its rectangle and
 * click handler through region. method_25402 converts the mouse position to canvas coordinates and
 * tests the regions from last to first. Typed text goes to whichever editor is focused: `field` (a
 * setting, profile or friend field) or `search`. When a setting's field loses focus, commit writes
 * its text back. A slider drag starts when a track is pressed, follows method_25403, and ends on
 * release, while `listening` captures the next key for a key setting.
 */
package com.ralrorio.clickgui.hotbar;

import com.ralrorio.clickgui.ClickGuiScreens;
import com.ralrorio.clickgui.bridge.AccountInfo;
import com.ralrorio.clickgui.bridge.CommunityConfigs;
import com.ralrorio.clickgui.bridge.RealCosmetics;
import com.ralrorio.clickgui.bridge.RealSocial;
import com.ralrorio.clickgui.model.ButtonElement;
import com.ralrorio.clickgui.model.ChoiceSetting;
import com.ralrorio.clickgui.model.ClickGuiModule;
import com.ralrorio.clickgui.model.ColorElement;
import com.ralrorio.clickgui.model.ConfigEntry;
import com.ralrorio.clickgui.model.CosmeticItem;
import com.ralrorio.clickgui.model.Element;
import com.ralrorio.clickgui.model.IndexSetting;
import com.ralrorio.clickgui.model.ModuleCategory;
import com.ralrorio.clickgui.model.Services;
import com.ralrorio.clickgui.model.SliderElement;
import com.ralrorio.clickgui.model.TextSetting;
import com.ralrorio.clickgui.model.Toggle;
import com.ralrorio.clickgui.render.ClickGuiTheme;
import com.ralrorio.clickgui.render.ModuleIcons;
import com.ralrorio.clickgui.render.PreviewRenderer;
import com.ralrorio.clickgui.render.ScaledRenderer;
import com.ralrorio.clickgui.render.TextEditor;
import com.ralrorio.core.gui.imgui.ImScreen;
import com.ralrorio.core.gui.shell.WardrobeFacade;
import com.ralrorio.keynames.KeyNames;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.IntConsumer;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * The click GUI: a bar of pages along the top of a panel on the 960x540 canvas of
 * {@link ScaledRenderer}, drawn on the game's draw context. Modules: categories, the module list
 * (searchable by typing anywhere), and the settings of the selected module, one row per kind.
 * Wardrobe: sections and items of {@link Services#cosmetics}, each tile with its picture, and the
 * player wearing the worn hat and wings (doing the chosen emote); opened for an emote wheel slot
 * ("wardrobe:emotes:N") a click puts the emote on that slot. Profiles: the account, save, load,
 * rename, share and delete profiles, and apply the sample profiles. Social: friends and requests.
 * Every frame rebuilds the clickable regions that the mouse handlers test.
 */
public final class HotbarScreen extends ImScreen {
    /** The pages of the bar, in order; {@link #openPage} also finds them by name or index. */
    public enum Page {
        /**
         * The declaration order sets both the left-to-right order of the bar and the number that
         * openPage maps a numeric id to.
         */
        MODULES("Modules"), WARDROBE("Wardrobe"), PROFILES("Profiles"), SOCIAL("Social");

        final String label;

        Page(String label) {
            this.label = label;
        }
    }

    /**
     * The panel rectangle is in canvas units, and every layout offset below is measured from it.
     * ROW is the pitch of list rows, and widgets use ROW - 4 = 26 as their height.
     */
    private static final float PX = 40f, PY = 30f, PW = 880f, PH = 480f;
    private static final float ROW = 30f;

    /**
     * A clickable rectangle in canvas coordinates; the handler receives the mouse button number.
     */
    private record Region(float x, float y, float w, float h, IntConsumer click) {
    }

    /**
     * Rebuilt from scratch on each render, so clicks always test the layout of the last drawn
     * frame.
     */
    private final List<Region> regions = new ArrayList<>();
    private final boolean instant;
    /**
     * The start time of the opening fade, read in method_25394.
     */
    private final long openedAt = System.currentTimeMillis();
    private Page page = Page.MODULES;

    private ModuleCategory category;
    private ClickGuiModule selected;
    private final TextEditor search = new TextEditor("", 32);
    /**
     * The editor being typed into, other than search; fieldTarget is the text setting it writes
     * back to, or null for the profile and friend fields.
     */
    private TextEditor field;
    private TextSetting fieldTarget;
    /**
     * The key setting waiting for the next key press, cleared by any click or key.
     */
    private IndexSetting listening;
    private SliderElement dragging;
    /**
     * The track of the slider being dragged, in canvas x, as recorded when the drag starts.
     */
    private float dragX, dragW;

    private String section;
    /**
     * Below zero means the normal wardrobe; otherwise it is a zero-based emote wheel slot that
     * item clicks assign to.
     */
    private int wheelSlot = -1;
    private final TextEditor profileName = new TextEditor("", 32);
    /**
     * The id of the profile being renamed; while it is set, the Save button acts as Rename.
     */
    private String renaming;
    private final TextEditor friendName = new TextEditor("", 16);

    /**
     * One offset shared by all pages, counted in rows. It is reset on page, category and section
     * changes and clamped by the page that draws next.
     */
    private int scroll;
    /**
     * A one-line result message, drawn at the bottom of the panel whenever it is not empty.
     */
    private String status = "";

    /**
     * @param target the module whose settings show first, or null
     * @param instant true to skip the opening fade
     */
    public HotbarScreen(ClickGuiModule target, boolean instant) {
        super("Crescent");
        this.instant = instant;
        this.selected = target;
        // Preselecting the target's category highlights its row and filters the list to it.
        if (target != null) this.category = target.getCategory();
    }

    /**
     * The GUI on a page: a page name or index, or "wardrobe:SECTION:SLOT" for the emote wheel's
     * slot editor; anything else opens the module page.
     */
    public static class_437 openPage(String id) {
        // The screen starts on the module page, and each step below may overwrite that.
        HotbarScreen screen = new HotbarScreen(null, false);
        // Null becomes "", which matches no label and fails to parse, so it leaves the module
        // page.
        String key = id == null ? "" : id.trim().toLowerCase(Locale.ROOT);
        String[] parts = key.split(":");
        for (Page p : Page.values()) {
            // Page labels are compared lowercased, so "Profiles", "profiles" and "PROFILES" all
            // pick PROFILES.
            if (p.label.toLowerCase(Locale.ROOT).equals(parts[0])) screen.page = p;
        }
        try {
            int index = Integer.parseInt(parts[0]);
            // floorMod wraps any number onto the four pages: "5" gives 1 (WARDROBE) and "-1" gives
            // 3 (SOCIAL).
            screen.page = Page.values()[Math.floorMod(index, Page.values().length)];
        } catch (NumberFormatException ignored) {
        }
        // For example, "wardrobe:emotes:2" picks the section whose lowercased name is "emotes" and
        // sets wheelSlot to 2, which is shown as slot 3.
        if (screen.page == Page.WARDROBE && parts.length > 1) {
            for (String s : Services.cosmetics.sections()) {
                if (s.toLowerCase(Locale.ROOT).equals(parts[1])) screen.section = s;
            }
            if (parts.length > 2) {
                try {
                    // A negative number here keeps the normal wardrobe, because wheelSlot >= 0 is
                    // what enables slot mode.
                    screen.wheelSlot = Integer.parseInt(parts[2]);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return screen;
    }

    public Page getPage() {
        return page;
    }

    /** Drawn on the game's draw context, not through ImGui. */
    @Override
    protected void draw() {
    }

    @Override
    public boolean shutsOnMenuKey() {
        // The menu key closes the screen only while nothing is being typed or key-captured, so
        // that key can be entered into a field or bound to a setting.
        return field == null && !search.isFocused() && listening == null;
    }

    /** Saves changed modules and goes back to the title screen outside a world. */
    @Override
    public void method_25419() {
        ClickGuiScreens.toggleTitleScreen(field_22787);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        // The fade runs only when it is not skipped and the screen animation is on.
        boolean fade = !instant && ClickGuiScreens.isAnimating();
        // Elapsed seconds divided by the animation fraction give the alpha. With a fraction of
        // 0.5, alpha is 0.5 after 250 ms and full from 500 ms on.
        float t = (System.currentTimeMillis() - openedAt) / (1000f * ClickGuiScreens.getAnimFraction());
        ScaledRenderer.setGlobalAlpha(fade ? Math.min(1f, t) : 1f);
        ScaledRenderer ui = new ScaledRenderer(ctx, field_22787.field_1772, field_22787, field_22789, field_22790, mouseX, mouseY);
        // Cleared before drawing so that no region from the previous layout can receive a click.
        regions.clear();
        ui.pushScale();
        // The finally block restores the scale and the global alpha even if a page throws
        // mid-frame.
        try {
            ui.fillRoundRect(PX, PY, PW, PH, 14f, ClickGuiTheme.PANEL);
            float tx = PX + 20f;
            for (Page p : Page.values()) {
                boolean on = p == page;
                // Tabs are 110 wide and placed 116 apart, which leaves a 6-unit gap between them.
                ui.fillRoundRect(tx, PY + 12f, 110f, 26f, 8f, on ? ClickGuiTheme.getAccentColor(0.8f) : ClickGuiTheme.SURFACE);
                ui.drawText(p.label, tx + 12f, PY + 19f, 12f, on ? ClickGuiTheme.TEXT : ClickGuiTheme.TEXT_SECONDARY, on);
                // Switching pages also clears the scroll offset and any old status message.
                region(tx, PY + 12f, 110f, 26f, b -> {
                    page = p;
                    scroll = 0;
                    status = "";
                });
                tx += 116f;
            }
            switch (page) {
                case MODULES -> drawModules(ui);
                case WARDROBE -> drawWardrobe(ui);
                case PROFILES -> drawProfiles(ui);
                case SOCIAL -> drawSocial(ui);
            }
            if (!status.isEmpty()) ui.drawText(status, PX + 20f, PY + PH - 22f, 11f, ClickGuiTheme.TEXT_SECONDARY, false);
        } finally {
            ui.popScale();
            ScaledRenderer.setGlobalAlpha(1f);
        }
    }

    // ---- pages ----

    private void drawModules(ScaledRenderer ui) {
        // The hint shows only while the search is empty. Clicking the search drops `field`, and
        // the old field has already been unfocused and is committed by the mouse handler.
        textField(ui, search, search.getText().isEmpty() ? "Search modules" : null, PX + PW - 220f, PY + 12f, 200f, b -> {
            field = null;
            search.focus();
        });
        float y = PY + 54f;
        // The "All" row stands for a null category; each real category follows one ROW lower.
        categoryRow(ui, null, "All", y);
        for (ModuleCategory c : Services.modules.getCategories()) categoryRow(ui, c, c.getDisplayName(), y += ROW);

        // A blank search lists the chosen category (or every module), while any other text
        // searches all modules and ignores the category.
        List<ClickGuiModule> modules = search.getText().isBlank()
                ? (category == null ? Services.modules.getModules() : Services.modules.getModulesIn(category))
                : Services.modules.findModules(search.getText());
        float lx = PX + 172f, ly = PY + 54f;
        // (480 - 90) / 30 gives 13 visible rows.
        int visible = (int) ((PH - 90f) / ROW);
        // The scroll offset is clamped to [0, size - 13]. With 20 modules it stops at 7, and with
        // 13 or fewer it stays at 0.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, modules.size() - visible)));
        for (int i = scroll; i < Math.min(modules.size(), scroll + visible); i++) {
            ClickGuiModule m = modules.get(i);
            // Selection also matches by name, so an equal module object other than `selected`
            // still shows as selected.
            boolean sel = m == selected || selected != null && m.getName().equals(selected.getName());
            ui.fillRoundRect(lx, ly, 300f, ROW - 4f, 6f, sel ? ClickGuiTheme.SURFACE_LIGHT : ClickGuiTheme.SURFACE);
            try {
                // A failing icon lookup is swallowed, so the row is still drawn without its icon.
                ui.drawIcon(ModuleIcons.iconFor(m), lx + 6f, ly + 5f, 16f, -1);
            } catch (Throwable ignored) {
            }
            ui.drawText(ui.trimText(m.getDisplayName(), 12f, false, 220f), lx + 28f, ly + 8f, 12f, ClickGuiTheme.TEXT, false);
            // The row region is 250 wide, so the switch at lx + 256 keeps its own region. A right
            // click (button 1) toggles the module, and any other button selects it.
            region(lx, ly, 250f, ROW - 4f, b -> {
                if (b == 1) m.toggle();
                else selected = m;
            });
            toggleSwitch(ui, lx + 256f, ly + 5f, m.isEnabled(), b -> m.toggle());
            ly += ROW;
        }
        if (selected != null) drawSettings(ui, selected, PX + 484f, PY + 54f);
    }

    private void categoryRow(ScaledRenderer ui, ModuleCategory c, String label, float y) {
        // A null category compares equal to the "All" row, so that row is lit while no category is
        // chosen.
        boolean on = category == c;
        ui.fillRoundRect(PX + 20f, y, 140f, ROW - 4f, 6f, on ? ClickGuiTheme.getAccentColor(0.5f) : 0);
        if (c != null) {
            try {
                ui.drawIcon(ModuleIcons.iconFor(c), PX + 26f, y + 5f, 16f, -1);
            } catch (Throwable ignored) {
            }
        }
        ui.drawText(label, PX + 48f, y + 8f, 12f, on ? ClickGuiTheme.TEXT : ClickGuiTheme.TEXT_SECONDARY, false);
        region(PX + 20f, y, 140f, ROW - 4f, b -> {
            category = c;
            scroll = 0;
            // Choosing a category clears the search; otherwise the search results would still hide
            // the category list.
            search.setText("");
        });
    }

    private void drawSettings(ScaledRenderer ui, ClickGuiModule m, float x, float y) {
        // The settings column runs from x to 20 units inside the panel's right edge.
        float w = PX + PW - 20f - x;
        ui.drawText(m.getDisplayName(), x, y + 4f, 14f, ClickGuiTheme.TEXT, true);
        button(ui, "Reset", x + w - 60f, y, 60f, b -> m.reset());
        for (Element e : m.getVisibleSettings()) {
            y += ROW;
            // Rows that would start below y 450 are not drawn, which keeps the status line clear.
            if (y > PY + PH - 60f) break;
            settingRow(ui, e, x, y, w);
        }
    }

    private void settingRow(ScaledRenderer ui, Element e, float x, float y, float w) {
        // The label is a unique id; the tooltip is the setting's translated name.
        String name = e.getTooltip() == null || e.getTooltip().isEmpty() ? e.getLabel() : e.getTooltip();
        String label = ui.trimText(name, 11f, false, w * 0.45f);
        // The control takes the right half of the row, and the label is trimmed to 45% of the
        // width.
        float cx = x + w * 0.5f, cw = w * 0.5f;
        if (e instanceof ButtonElement t) {
            // A button row uses the full width and draws no separate label.
            button(ui, t.getTitle(), x, y, w, b -> t.click());
            return;
        }
        ui.drawText(label, x, y + 8f, 11f, ClickGuiTheme.TEXT_SECONDARY, false);
        // A right click on the name puts the setting back to its default.
        region(x, y, w * 0.45f, ROW - 4f, b -> {
            if (b == 1) e.onActivate();
        });
        if (e instanceof Toggle t) {
            toggleSwitch(ui, x + w - 38f, y + 5f, t.isEnabled(), b -> t.toggle());
        } else if (e instanceof SliderElement s) {
            // This is the value's fraction of its range; for min 0, max 10 and value 2.5 it is
            // 0.25. The 1e-9 floor keeps an empty range from dividing by zero.
            double f = (s.getValue() - s.getMin()) / Math.max(1e-9, s.getMax() - s.getMin());
            ui.fillRoundRect(cx, y + 11f, cw - 50f, 4f, 2f, ClickGuiTheme.SURFACE_LIGHT);
            ui.fillRoundRect(cx, y + 11f, (float) ((cw - 50f) * f), 4f, 2f, ClickGuiTheme.getAccentColor());
            ui.drawText(format(s.getValue()), x + w - 44f, y + 8f, 11f, ClickGuiTheme.TEXT, false);
            // Pressing the track records the slider and its track geometry. The mouse handler then
            // calls drag at once, so the value jumps to the press point.
            region(cx, y + 4f, cw - 50f, 18f, b -> {
                dragging = s;
                dragX = cx;
                dragW = cw - 50f;
            });
        } else if (e instanceof ChoiceSetting c) {
            button(ui, c.getChoice(), cx, y, cw, b -> c.cycleChoice());
        } else if (e instanceof ColorElement c) {
            // The swatch is forced opaque so it shows even when the stored alpha is low.
            ui.fillRoundRect(x + w - 24f, y + 3f, 20f, 20f, 4f, c.getValue() | 0xFF000000);
            // The current hue is read from the RGB bytes so that the marker can be placed on the
            // strip.
            float[] hsb = Color.RGBtoHSB(c.getValue() >> 16 & 255, c.getValue() >> 8 & 255, c.getValue() & 255, null);
            for (int i = 0; i < 24; i++) {
                // Each of the 24 segments is widened by 0.5 so that neighbouring segments overlap
                // and leave no seams.
                ui.fillRect(cx + i * (cw - 34f) / 24f, y + 9f, (cw - 34f) / 24f + 0.5f, 8f, Color.HSBtoRGB(i / 24f, 1f, 1f));
            }
            ui.fillRect(cx + hsb[0] * (cw - 34f) - 1f, y + 6f, 2f, 14f, ClickGuiTheme.TEXT);
            region(cx, y + 4f, cw - 34f, 18f, b -> {
                // The hue is the click's fraction along the strip. lastMouseX is set by the mouse
                // handler before regions are dispatched.
                float hue = (float) ((lastMouseX - cx) / (cw - 34f));
                // Saturation and brightness are kept at least 0.6, so clicking on a grey or black
                // color still yields a visible hue.
                int rgb = Color.HSBtoRGB(Math.max(0f, Math.min(1f, hue)), Math.max(0.6f, hsb[1]), Math.max(0.6f, hsb[2]));
                // An editable color keeps its existing alpha byte and takes only the new RGB;
                // otherwise it takes HSBtoRGB's opaque result.
                c.setValue(c.isEditable() ? (c.getValue() & 0xFF000000) | (rgb & 0xFFFFFF) : rgb);
            });
        } else if (e instanceof IndexSetting k) {
            // A key setting shows "Press a key..." while it is capturing and "None" when unset;
            // otherwise it shows the key name.
            String text = listening == k ? "Press a key..." : k.isUnset() ? "None" : KeyNames.keyName(k.getIndex());
            button(ui, text, cx, y, cw, b -> listening = k);
        } else if (e instanceof TextSetting t) {
            // The live editor is reused while this setting is being edited, so typed text survives
            // each frame's rebuild; otherwise a throwaway editor shows the stored text.
            TextEditor ed = field != null && fieldTarget == t ? field : new TextEditor(t.getText(), t.getMaxLength());
            textField(ui, ed, null, cx, y, cw, b -> {
                field = ed;
                fieldTarget = t;
                ed.focus();
            });
        }
    }

    private void drawWardrobe(ScaledRenderer ui) {
        List<String> sections = Services.cosmetics.sections();
        // With no section chosen, the first section is used; with no sections at all, nothing but
        // the empty list is drawn.
        if (section == null && !sections.isEmpty()) section = sections.get(0);
        float y = PY + 54f;
        for (String s : sections) {
            boolean on = s.equals(section);
            ui.fillRoundRect(PX + 20f, y, 140f, ROW - 4f, 6f, on ? ClickGuiTheme.getAccentColor(0.5f) : 0);
            ui.drawText(s, PX + 28f, y + 8f, 12f, on ? ClickGuiTheme.TEXT : ClickGuiTheme.TEXT_SECONDARY, false);
            region(PX + 20f, y, 140f, ROW - 4f, b -> {
                section = s;
                scroll = 0;
            });
            y += ROW;
        }
        if (section == null) return;
        // In slot mode, "worn" is the emote on that wheel slot rather than the section's worn
        // item.
        String worn = wheelSlot >= 0 ? WardrobeFacade.getWheelSlot(wheelSlot) : Services.cosmetics.worn(section);
        ui.drawText(wheelSlot >= 0 ? "Emote wheel slot " + (wheelSlot + 1) : section, PX + 172f, PY + 58f, 13f, ClickGuiTheme.TEXT, true);
        button(ui, "Remove", PX + PW - 100f, PY + 52f, 80f, b -> {
            // Slot mode empties the slot by storing ""; otherwise the section is cleared and its
            // result shown.
            if (wheelSlot >= 0) WardrobeFacade.setWheelSlot(wheelSlot, "");
            else status = Services.cosmetics.clear(section);
        });
        PreviewRenderer.drawCircle(ui, PX + PW - 32f, PY + 65f, 14f, ClickGuiTheme.TEXT_SECONDARY);
        long ms = System.currentTimeMillis();
        // An emote is passed to the preview only on the "Emotes" section.
        String emote = "Emotes".equals(section) ? worn : null;
        PreviewRenderer.drawPlayerPreview(ui, Services.cosmetics.worn(RealCosmetics.HATS), emote, Services.cosmetics.worn(RealCosmetics.WINGS),
                PX + 732f, PY + 86f, 128f, 300f, 20f, ms / 1000f % PreviewRenderer.getEmoteLength(emote));
        List<CosmeticItem> items = Services.cosmetics.items(section);
        // The grid is 4 columns by 11 rows, which is 44 tiles.
        int cols = 4, visible = cols * 11;
        // Scroll counts tile rows, and its limit is the rows beyond the first 44 rounded up. With
        // 50 items, (50 - 44 + 3) / 4 = 2, so the last page shows items 8 to 49.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, (items.size() - visible + cols - 1) / cols)));
        for (int i = scroll * cols; i < Math.min(items.size(), scroll * cols + visible); i++) {
            CosmeticItem item = items.get(i);
            int n = i - scroll * cols;
            // n is the tile's place on this page. Columns are 138 apart and rows 34 apart, so n =
            // 5 lands in column 1, row 1.
            float ix = PX + 172f + n % cols * 138f, iy = PY + 86f + n / cols * 34f;
            boolean on = item.id().equals(worn);
            ui.fillRoundRect(ix, iy, 132f, 30f, 6f, on ? ClickGuiTheme.getAccentColor(0.55f) : ClickGuiTheme.SURFACE);
            // Hats get a hat preview and cape sections an animated frame. Anything else gets a
            // pixel icon, falling back to drawPixels when drawPixelIcon returns false.
            if (RealCosmetics.HATS.equals(section)) PreviewRenderer.drawHatPreview(ui, item.id(), ix + 3f, iy + 2f, 26f, 26f, 20f);
            else if (WardrobeFacade.isCapeSection(section)) PreviewRenderer.drawFrameIcon(ui, item.id(), ix + 16f, iy + 2f, 26f, ms);
            else if (!PreviewRenderer.drawPixelIcon(ui, item.id(), ix + 16f, iy + 15f, 26f)) PreviewRenderer.drawPixels(ui, section, item.id(), ix + 16f, iy + 15f, 26f, ms);
            ui.drawText(ui.trimText(item.name(), 11f, false, 94f), ix + 32f, iy + 4f, 11f, item.owned() ? ClickGuiTheme.TEXT : ClickGuiTheme.TEXT_MUTED, false);
            ui.drawText(item.rarity(), ix + 32f, iy + 17f, 9f, ClickGuiTheme.getRarityColor(item.rarity()), false);
            region(ix, iy, 132f, 30f, b -> equip(item));
        }
    }

    private void equip(CosmeticItem item) {
        // In slot mode any item is put on the slot, owned or not, and nothing is equipped.
        if (wheelSlot >= 0) {
            WardrobeFacade.setWheelSlot(wheelSlot, item.id());
            status = item.name() + " on slot " + (wheelSlot + 1);
            return;
        }
        // For an item that is not owned, lockedClick may return a hint, which is shown instead of
        // equipping. A null hint lets the equip go ahead.
        if (!item.owned() && RealCosmetics.lockedClick != null) {
            String hint = RealCosmetics.lockedClick.apply(section, item.id());
            if (hint != null) {
                status = hint;
                return;
            }
        }
        status = Services.cosmetics.equip(section, item.id());
    }

    private void drawProfiles(ScaledRenderer ui) {
        float x = PX + 20f, y = PY + 54f;
        AccountInfo.Snapshot me = AccountInfo.snapshot();
        // The account line adds the Discord name only when it is linked.
        String account = me.name() + "  " + me.owned() + "/" + me.total() + " cosmetics" + (me.discordLinked() ? "  Discord " + me.discordName() : "");
        ui.drawText(ui.trimText(account, 11f, false, 300f), PX + PW - 320f, PY + 19f, 11f, ClickGuiTheme.TEXT_SECONDARY, false);
        textField(ui, profileName, profileName.getText().isEmpty() ? "Profile name" : null, x, y, 240f, b -> {
            field = profileName;
            fieldTarget = null;
            profileName.focus();
        });
        button(ui, renaming != null ? "Rename" : "Save", x + 248f, y, 80f, b -> {
            String name = profileName.getText().trim();
            // A blank name does nothing and leaves the field as it is.
            if (name.isEmpty()) return;
            if (renaming != null) {
                Services.configs.renameConfig(renaming, name);
                status = "Renamed to " + name;
                renaming = null;
            } else {
                ConfigEntry saved = Services.configs.saveConfig(name);
                status = saved == null ? "Could not save " + name : "Saved " + saved.name();
            }
            // The field is emptied after both a save and a rename.
            profileName.setText("");
        });
        // The id of the currently selected profile, or null, used to highlight its row.
        String active = Services.configs.getSelected().map(ConfigEntry::id).orElse(null);
        for (ConfigEntry c : Services.configs.listConfigs()) {
            // Rows are ROW + 4 apart, and the list stops before y 450 like the settings.
            y += ROW + 4f;
            if (y > PY + PH - 60f) break;
            ui.fillRoundRect(x, y, 500f, ROW, 6f, c.id().equals(active) ? ClickGuiTheme.SURFACE_LIGHT : ClickGuiTheme.SURFACE);
            ui.drawText(ui.trimText(c.name(), 12f, false, 140f), x + 8f, y + 4f, 12f, ClickGuiTheme.TEXT, false);
            ui.drawText(ui.trimText(c.summary(), 9f, false, 140f), x + 8f, y + 18f, 9f, ClickGuiTheme.TEXT_MUTED, false);
            boolean shared = CommunityConfigs.isShared(c.id());
            // `shared` is captured when the row is drawn, so a click flips the state this frame
            // showed.
            button(ui, shared ? "Shared" : "Share", x + 156f, y + 2f, 68f, b -> CommunityConfigs.setShared(c.id(), !shared));
            button(ui, "Load", x + 230f, y + 2f, 80f, b -> status = Services.configs.loadConfig(c.id()));
            // Rename loads the name into the profile field, selects it and focuses it. The next
            // Save click then renames this id.
            button(ui, "Rename", x + 316f, y + 2f, 80f, b -> {
                renaming = c.id();
                profileName.setText(c.name());
                profileName.selectAll();
                field = profileName;
                profileName.focus();
            });
            button(ui, "Delete", x + 402f, y + 2f, 80f, b -> {
                Services.configs.deleteConfig(c.id());
                status = "Deleted " + c.name();
            });
        }
        float sx = PX + 540f, sy = PY + 54f;
        ui.drawText("Samples", sx, sy + 6f, 13f, ClickGuiTheme.TEXT, true);
        // The sample profiles form a second column starting at x 580.
        for (CommunityConfigs.Shared s : CommunityConfigs.listBuiltIns()) {
            sy += ROW + 4f;
            if (sy > PY + PH - 60f) break;
            ui.fillRoundRect(sx, sy, 320f, ROW, 6f, ClickGuiTheme.SURFACE);
            ui.drawText(ui.trimText(s.name(), 12f, false, 200f), sx + 8f, sy + 4f, 12f, ClickGuiTheme.TEXT, false);
            ui.drawText(s.enabled() + "/" + s.modules() + " modules", sx + 8f, sy + 18f, 9f, ClickGuiTheme.TEXT_MUTED, false);
            button(ui, "Apply", sx + 232f, sy + 2f, 80f, b -> status = CommunityConfigs.apply(s.id()));
        }
    }

    private void drawSocial(ScaledRenderer ui) {
        RealSocial social = Services.social;
        float x = PX + 20f, y = PY + 54f;
        // While not connected, only the notice is drawn and the page adds no regions.
        if (!social.isConnected()) {
            ui.drawText("Not connected", x, y + 6f, 12f, ClickGuiTheme.TEXT_SECONDARY, false);
            return;
        }
        ui.drawText(social.getDisplayName(), x, y + 6f, 13f, ClickGuiTheme.TEXT, true);
        textField(ui, friendName, friendName.getText().isEmpty() ? "Add a friend by name" : null, x + 300f, y, 220f, b -> {
            field = friendName;
            fieldTarget = null;
            friendName.focus();
        });
        button(ui, "Add", x + 528f, y, 60f, b -> {
            String name = friendName.getText().trim();
            if (name.isEmpty()) return;
            // The request runs with a callback that puts its result into the status line.
            social.sendRequest(name, r -> status = r);
            friendName.setText("");
        });
        for (RealSocial.Friend f : social.listFriends()) {
            y += ROW + 4f;
            if (y > PY + PH - 60f) break;
            ui.fillRoundRect(x, y, 600f, ROW, 6f, ClickGuiTheme.SURFACE);
            ui.drawText(f.name(), x + 8f, y + 4f, 12f, f.online() ? ClickGuiTheme.TEXT : ClickGuiTheme.TEXT_MUTED, false);
            ui.drawText(f.detail() == null ? "" : f.detail(), x + 8f, y + 18f, 9f, ClickGuiTheme.TEXT_MUTED, false);
            // Accept is offered only for incoming requests.
            if (f.incoming()) button(ui, "Accept", x + 430f, y + 2f, 80f, b -> social.acceptRequest(f.name(), r -> status = r));
            button(ui, "Remove", x + 516f, y + 2f, 80f, b -> {
                // Accepted friends are removed by uuid; other entries are removed by name, with
                // the result shown as status.
                if (f.accepted()) social.unfriend(f.uuid());
                else social.removeFriend(f.name(), r -> status = r);
            });
        }
    }

    // ---- widgets ----

    private void region(float x, float y, float w, float h, IntConsumer click) {
        regions.add(new Region(x, y, w, h, click));
    }

    private void button(ScaledRenderer ui, String label, float x, float y, float w, IntConsumer click) {
        // The hover shade uses the mouse position from this frame's render.
        boolean hover = ui.isMouseOver(x, y, w, ROW - 4f);
        ui.fillRoundRect(x, y, w, ROW - 4f, 6f, hover ? ClickGuiTheme.SURFACE_LIGHT : ClickGuiTheme.SURFACE_ALT);
        ui.drawText(ui.trimText(label, 11f, false, w - 12f), x + 6f, y + 8f, 11f, ClickGuiTheme.TEXT, false);
        region(x, y, w, ROW - 4f, click);
    }

    private void toggleSwitch(ScaledRenderer ui, float x, float y, boolean on, IntConsumer click) {
        ui.fillRoundRect(x, y, 34f, 16f, 8f, on ? ClickGuiTheme.getAccentColor() : ClickGuiTheme.SURFACE_LIGHT);
        ui.drawDot(on ? x + 26f : x + 8f, y + 8f, 6f, ClickGuiTheme.TEXT);
        region(x, y, 34f, 16f, click);
    }

    private void textField(ScaledRenderer ui, TextEditor ed, String hint, float x, float y, float w, IntConsumer click) {
        ui.fillRoundRect(x, y, w, ROW - 4f, 6f, ClickGuiTheme.SURFACE_DARK);
        if (ed.isFocused()) ui.outlineRoundRect(x, y, w, ROW - 4f, 6f, ClickGuiTheme.getAccentColor());
        String text = hint != null ? hint : ed.getText();
        ui.drawText(ui.trimText(text, 11f, false, w - 14f), x + 6f, y + 8f, 11f, hint != null ? ClickGuiTheme.TEXT_MUTED : ClickGuiTheme.TEXT, false);
        if (ed.isFocused() && ed.isCursorVisible()) {
            // The caret's x is the width of the text before the cursor, measured at the same
            // 11-unit size as the drawn text.
            float cx = x + 6f + ui.measureText(ed.getText().substring(0, ed.getCursor()), 11f, false);
            ui.fillRect(cx, y + 6f, 1f, 14f, ClickGuiTheme.TEXT);
        }
        region(x, y, w, ROW - 4f, click);
    }

    private static String format(double v) {
        // Whole values below 1e9 print without decimals, so 3.0 gives "3". Anything else gets two
        // decimals, so 2.5 gives "2.50". The bound keeps the long cast in range.
        return v == Math.rint(v) && Math.abs(v) < 1e9 ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
    }

    // ---- input ----

    private double lastMouseX, lastMouseY;

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Screen pixels are mapped to canvas units so they compare with the stored regions.
        lastMouseX = ScaledRenderer.toLocalX(click.comp_4798(), field_22789, field_22790);
        lastMouseY = ScaledRenderer.toLocalY(click.comp_4799(), field_22789, field_22790);
        // Any click cancels key capture.
        listening = null;
        // Every editor is unfocused before dispatch, and the handler that was hit refocuses the
        // one it wants. The old field and target are remembered for the commit below.
        TextEditor before = field;
        TextSetting beforeTarget = fieldTarget;
        search.unfocus();
        if (before != null) before.unfocus();
        // Regions are walked from last to first, so a widget added later, and drawn on top, takes
        // the click over one beneath it.
        for (int i = regions.size() - 1; i >= 0; i--) {
            Region r = regions.get(i);
            if (lastMouseX >= r.x() && lastMouseX < r.x() + r.w() && lastMouseY >= r.y() && lastMouseY < r.y() + r.h()) {
                r.click().accept(click.method_74245());
                // A press on a slider track sets the value at once instead of waiting for
                // movement.
                if (dragging != null) drag(lastMouseX);
                break;
            }
        }
        // If the old field did not get its focus back, its text is committed. `field` is cleared
        // only if the handler did not replace it.
        if (before != null && !before.isFocused()) {
            commit(before, beforeTarget);
            if (field == before) field = null;
        }
        return true;
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        // The drag follows the mouse x even when the pointer leaves the track, and drag clamps the
        // result.
        if (dragging != null) drag(ScaledRenderer.toLocalX(click.comp_4798(), field_22789, field_22790));
        return true;
    }

    @Override
    public boolean method_25406(class_11909 click) {
        dragging = null;
        return true;
    }

    private void drag(double localX) {
        // This is the pointer's fraction along the track, clamped to [0, 1]. With dragX 500, dragW
        // 150 and x 575, it is 0.5.
        double f = Math.max(0.0, Math.min(1.0, (localX - dragX) / dragW));
        // The value maps linearly from min to max.
        dragging.setValue(dragging.getMin() + f * (dragging.getMax() - dragging.getMin()));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // Each wheel event moves one row, whatever its size. Scrolling up lowers the offset, and
        // the page's own clamp sets the upper bound on the next frame.
        scroll = Math.max(0, scroll - (int) Math.signum(vertical));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int key = input.comp_4795();
        // Key capture comes before text editing and screen keys.
        if (listening != null) {
            // Escape keeps the old key, Backspace or Delete unbinds.
            if (key != GLFW.GLFW_KEY_ESCAPE) {
                // Backspace or Delete stores -1, which unbinds the setting; any other key is
                // stored as its GLFW code.
                listening.setIndex(key == GLFW.GLFW_KEY_BACKSPACE || key == GLFW.GLFW_KEY_DELETE ? -1 : key);
            }
            listening = null;
            return true;
        }
        TextEditor ed = focused();
        if (ed != null) {
            // Ctrl+A is handled here to select all, and every other key goes to the editor.
            if (key == GLFW.GLFW_KEY_A && (input.comp_4796() & GLFW.GLFW_MOD_CONTROL) != 0) ed.selectAll();
            else ed.handleKey(key);
            // If a key made the field lose focus, its text is committed and the field released.
            if (!ed.isFocused() && ed == field) {
                commit(ed, fieldTarget);
                field = null;
            }
            return true;
        }
        // With no capture and no focused editor, the key falls through to the default screen
        // handling, which includes the menu key.
        return super.method_25404(input);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        TextEditor ed = focused();
        // On the module page, typing with no field focused starts a search.
        if (ed == null && page == Page.MODULES) {
            // Typing anywhere on the module page goes into the search.
            search.focus();
            ed = search;
        }
        if (ed != null) {
            // The code point becomes a string with toChars, which yields two chars outside the
            // Basic Multilingual Plane.
            ed.insert(new String(Character.toChars(input.comp_4793())));
            // Scroll is reset so the filtered results start at the top.
            scroll = 0;
        }
        return true;
    }

    private TextEditor focused() {
        // A focused setting or profile field takes precedence over the search.
        if (field != null && field.isFocused()) return field;
        return search.isFocused() ? search : null;
    }

    /** A text setting's field hands its text over when it loses focus. */
    private void commit(TextEditor ed, TextSetting target) {
        // Profile and friend fields have a null target, so for them this writes nothing.
        if (target != null) target.setText(ed.getText());
        // fieldTarget is cleared only while it still refers to this target, so a target just
        // chosen by a click handler is kept.
        if (fieldTarget == target) fieldTarget = null;
    }
}
