/*
 * Defines the informational text widgets, the functions that compute their text each frame, and
 * how their state is stored as JSON. buildElements creates thirteen widgets stacked in one column,
 * each pairing an id, a label, a color and a function from the client to a string.
 * HudWidget.render calls that function and draws a background box sized to the result. State is
 * written as one object per widget id into a single file in the Fabric config directory; when that
 * file is missing or unreadable, readConfig returns an empty object, so loading keeps the
 * defaults.
 */
package com.ralrorio.ui;

import com.ralrorio.core.module.HudElement;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.strings.StringDecoder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Centralized definition of Crescent's informational HUD texts.
 */
public final class HudTexts {

    private HudTexts() {}

    public static final int COLOR_PRIMARY   = 0xFFF2EEFF;
    public static final int COLOR_SECONDARY = 0xFFB7B0C9;
    public static final int COLOR_TERTIARY  = 0xFF9B7DFF;

    /**
     * With x fixed at 8, widget n starts at y = 72 + 14*n; for example, the fifth widget (n = 4)
     * sits at y = 128.
     */
    private static final int START_Y = 72;
    /**
     * Each box spans posY-1 to posY+11, which is 12 pixels, so a spacing of 14 leaves a 2-pixel
     * gap between rows.
     */
    private static final int ROW_SPACING = 14;

    // ------------------------------------------------------------
    // Live-updating element that computes its text each frame.
    // ------------------------------------------------------------

    public static final class HudWidget implements HudElement {

        public final String id;
        public final String label;
        public final BooleanSetting enabledSetting;
        public final int colorMc;

        private final Function<class_310, String> textFn;
        private int posX;
        private int posY;
        /**
         * Holds x, y, width and height of the last drawn box; width and height stay 0 until the
         * first successful render.
         */
        private final int[] lastBounds = new int[]{0, 0, 0, 0};

        HudWidget(String id, String label, boolean enabled, int x, int y,
                  Function<class_310, String> textFn, int color) {
            this.id = id;
            this.label = label;
            this.enabledSetting = new BooleanSetting(label, enabled);
            this.posX = x;
            this.posY = y;
            this.textFn = textFn;
            this.colorMc = color;
            this.lastBounds[0] = x;
            this.lastBounds[1] = y;
        }

        /** Read the current value for this widget; falls back to the label in edit mode, else null. */
        public String resolveText(class_310 mc, boolean editMode) {
            // Without these objects the value functions can't run; in edit mode the label is
            // returned so the widget still has text to show.
            if (mc == null || mc.field_1724 == null || mc.field_1687 == null) {
                return editMode ? label : null;
            }
            // An exception or a blank result from the value function is treated as "no value", so
            // one failing function doesn't propagate into the render loop.
            try {
                String value = textFn.apply(mc);
                if (value != null && !value.isBlank()) return value;
            } catch (Exception ignored) {}
            return editMode ? label : null;
        }

        /** Draw the widget's background box and text at its position. */
        public void render(class_332 ctx, class_310 mc, boolean editMode) {
            if (!this.enabledSetting.getValue() && !editMode) return;
            if (isHudEnabled() && !editMode) return;

            // A null result means nothing is drawn, and lastBounds keeps its previous values.
            String text = resolveText(mc, editMode);
            if (text == null) return;

            class_327 tr = mc.field_1772;
            int textWidth = tr.method_1727(text);
            // The box is the text width plus 2 pixels of padding on each side, but at least 40
            // wide; text 25 wide gives 40, text 60 wide gives 64.
            int w = Math.max(40, textWidth + 4);
            int h = 11;

            // Background box
            ctx.method_25294(posX, posY - 1, posX + w, posY + h, 0x99101820);

            // Text
            ctx.method_51433(tr, text, posX + 2, posY, colorMc, false);

            // Record the drawn bounds
            lastBounds[0] = posX;
            lastBounds[1] = posY;
            lastBounds[2] = w;
            lastBounds[3] = h;
        }

        // -- HudElement interface ---------------------------------------------

        @Override public int getHudX() { return posX; }
        @Override public int getHudY() { return posY; }
        /**
         * Also moves the stored origin, so getLastBounds reports the new position before the next
         * render.
         */
        @Override public void setHudPos(int x, int y) {
            this.posX = x;
            this.posY = y;
            lastBounds[0] = x;
            lastBounds[1] = y;
        }
        /**
         * Returns a new array, so callers can't change the stored bounds.
         */
        @Override public int[] getLastBounds() { return new int[]{lastBounds[0], lastBounds[1], lastBounds[2], lastBounds[3]}; }

        @Override public String hudKey() { return "" + this.id; }

        /**
         * Stores one nested object under this widget's id holding the enabled flag, both
         * coordinates and the HUD flag; an existing entry with the same id is replaced.
         */
        void saveTo(JsonObject root) {
            JsonObject o = new JsonObject();
            o.addProperty(StringDecoder.decode(""), this.enabledSetting.getValue());
            o.addProperty(StringDecoder.decode(""), this.posX);
            o.addProperty(StringDecoder.decode(""), this.posY);
            o.addProperty(StringDecoder.decode(""), isHudEnabled());
            root.add(this.id, o);
        }

        /**
         * Accepts either a bare boolean under the id, which sets only the enabled flag, or a
         * nested object. The position is applied only when both coordinate keys exist, so a
         * partial position keeps the default. If the id is absent, every default stays.
         */
        void loadFrom(JsonObject root) {
            if (root.has(this.id)) {
                if (root.get(this.id).isJsonPrimitive()) {
                    this.enabledSetting.setValue(root.get(this.id).getAsBoolean());
                } else if (root.get(this.id).isJsonObject()) {
                    JsonObject o = root.getAsJsonObject(this.id);
                    if (o.has(StringDecoder.decode(""))) this.enabledSetting.setValue(o.get(StringDecoder.decode("")).getAsBoolean());
                    if (o.has(StringDecoder.decode("")) && o.has(StringDecoder.decode(""))) {
                        setHudPos(o.get(StringDecoder.decode("")).getAsInt(),
                                  o.get(StringDecoder.decode("")).getAsInt());
                    }
                    if (o.has(StringDecoder.decode(""))) setHudEnabled(o.get(StringDecoder.decode("")).getAsBoolean());
                }
            } else if (!root.has(this.id) && root.has(this.id.replace('-', '_'))) {
                // Only an underscore-named key is present: keep the defaults
                return;
            }
        }
    }

    // ------------------------------------------------------------
    // Public API — consumed by HudModule
    // ------------------------------------------------------------

    /** Build the set of classic informational texts exposed by Crescent's HUD. */
    public static List<HudWidget> buildElements() {
        List<HudWidget> widgets = new ArrayList<>();
        // idx increments after each use, so rows are assigned in list order starting at 0.
        int idx = 0;

        widgets.add(new HudWidget(StringDecoder.decode(""), StringDecoder.decode(""), true,
                8, START_Y + ROW_SPACING * idx++, HudTexts::formatWorldTime, COLOR_SECONDARY));

        widgets.add(new HudWidget(StringDecoder.decode(""), StringDecoder.decode(""), true,
                8, START_Y + ROW_SPACING * idx++, HudTexts::heldItemLabel, COLOR_PRIMARY));

        widgets.add(new HudWidget(StringDecoder.decode(""), StringDecoder.decode(""), true,
                8, START_Y + ROW_SPACING * idx++, HudTexts::targetHealth, COLOR_TERTIARY));

        widgets.add(new HudWidget(StringDecoder.decode(""), StringDecoder.decode(""), true,
                8, START_Y + ROW_SPACING * idx++, HudTexts::firstItemCount, COLOR_PRIMARY));

        widgets.add(new HudWidget(StringDecoder.decode(""), StringDecoder.decode(""), true,
                8, START_Y + ROW_SPACING * idx++, HudTexts::eatingProgress, COLOR_TERTIARY));

        widgets.add(new HudWidget(StringDecoder.decode(""), StringDecoder.decode(""), true,
                8, START_Y + ROW_SPACING * idx++, HudTexts::facingDegrees, COLOR_SECONDARY));

        widgets.add(new HudWidget(StringDecoder.decode(""), StringDecoder.decode(""), true,
                8, START_Y + ROW_SPACING * idx++, HudTexts::hungerStatus, COLOR_SECONDARY));

        widgets.add(new HudWidget(StringDecoder.decode(""), StringDecoder.decode(""), true,
                8, START_Y + ROW_SPACING * idx++, HudTexts::facingName, COLOR_SECONDARY));

        widgets.add(new HudWidget(StringDecoder.decode(""), StringDecoder.decode(""), true,
                8, START_Y + ROW_SPACING * idx++, HudTexts::targetDistance, COLOR_TERTIARY));

        widgets.add(new HudWidget(StringDecoder.decode(""), StringDecoder.decode(""), true,
                8, START_Y + ROW_SPACING * idx++, HudTexts::secondItemCount, COLOR_TERTIARY));

        widgets.add(new HudWidget(StringDecoder.decode(""), StringDecoder.decode(""), true,
                8, START_Y + ROW_SPACING * idx++, HudTexts::pairedItemCount, COLOR_TERTIARY));

        // Disabled-by-default texts
        widgets.add(new HudWidget(StringDecoder.decode(""), StringDecoder.decode(""), false,
                8, START_Y + ROW_SPACING * idx++, HudTexts::armorDurability, COLOR_PRIMARY));

        // Starts disabled, like the widget added just before it.
        widgets.add(new HudWidget(StringDecoder.decode(""), StringDecoder.decode(""), false,
                8, START_Y + ROW_SPACING * idx++, HudTexts::activePotions, COLOR_SECONDARY));

        return widgets;
    }

    // ============================================================
    // Value resolvers
    // ============================================================

    private static String formatWorldTime(class_310 mc) {
        long time = mc.field_1687.method_8532();
        // floorMod and floorDiv keep negative times on the right day. Time 0 maps to 06:00 because
        // mod24k is shifted by 6000 ticks, and 24000 ticks scale to 1440 minutes. For example,
        // time 30000 gives day 2 and mod24k 6000; shifted, that is 12000, which is 720 minutes,
        // shown as hour 12, minute 0.
        long mod24k = Math.floorMod(time, 24000L);
        long day = Math.floorDiv(time, 24000L) + 1L;
        long mcMinutes = (mod24k + 6000L) % 24000L;
        long minutes = mcMinutes * 1440L / 24000L;
        return String.format(Locale.ROOT, StringDecoder.decode(""), day, minutes / 60L, minutes % 60L);
    }

    private static String heldItemLabel(class_310 mc) {
        class_1799 held = mc.field_1724.method_6047();
        // An empty stack yields null, which hides the widget outside edit mode.
        if (held.method_7960()) return null;
        String name = held.method_7964().getString();
        // Damageable stacks with a positive maximum show the remaining durability (maximum minus
        // damage, floored at 0) next to the maximum; all other stacks show their count.
        if (held.method_7963() && held.method_7936() > 0) {
            int max = held.method_7936();
            int left = Math.max(0, max - held.method_7919());
            return name + "  " + left + "" + max;
        }
        return name + "" + held.method_7947();
    }

    private static String targetHealth(class_310 mc) {
        // Only a field_1692 that is a class_1309 gets its name and two values formatted; anything
        // else, including null, hides the widget.
        if (!(mc.field_1692 instanceof class_1309 le)) return null;
        return String.format(Locale.ROOT, StringDecoder.decode(""),
                le.method_5477().getString(), le.method_6032(), le.method_6063());
    }

    private static String firstItemCount(class_310 mc) {
        return "" + countItem(mc, class_1802.field_8069);
    }

    private static String eatingProgress(class_310 mc) {
        // The widget appears only while field_8102 is in either hand; progress counts only while
        // that item is the one in active use.
        boolean eating = mc.field_1724.method_6047().method_31574(class_1802.field_8102)
                      || mc.field_1724.method_6079().method_31574(class_1802.field_8102);
        if (!eating) return null;
        // Uses are capped at 20, so pct works out to uses*5; for example, 13 gives 65. Outside
        // active use the value is 0.
        int uses = Math.min(20, mc.field_1724.method_6115()
                && mc.field_1724.method_6030().method_31574(class_1802.field_8102)
                ? mc.field_1724.method_6048() : 0);
        int pct = Math.min(100, Math.max(0, Math.round(uses * 100f / 20f)));
        return pct + "";
    }

    private static String facingDegrees(class_310 mc) {
        float yaw = mc.field_1724.method_36454();
        // Rounds the yaw and wraps it into 0..359; for example, -90.4 rounds to -90 and becomes
        // 270.
        int target = Math.floorMod(Math.round(yaw), 360);
        return target + "";
    }

    private static String hungerStatus(class_310 mc) {
        return String.format(Locale.ROOT, StringDecoder.decode(""),
                mc.field_1724.field_7520,
                mc.field_1724.field_7510 * 100.0F);
    }

    private static String facingName(class_310 mc) {
        var facing = mc.field_1724.method_5735();
        return "" + facing.method_10151().toUpperCase(Locale.ROOT);
    }

    private static String targetDistance(class_310 mc) {
        // A null field_1692 hides the widget; otherwise the method_5739 distance from field_1724
        // to it is formatted.
        if (mc.field_1692 == null) return null;
        return String.format(Locale.ROOT, StringDecoder.decode(""),
                mc.field_1724.method_5739(mc.field_1692));
    }

    private static String secondItemCount(class_310 mc) {
        return "" + countItem(mc, class_1802.field_8301);
    }

    private static String pairedItemCount(class_310 mc) {
        // Totals each of the two items across all inventory slots, then joins the two totals into
        // one text.
        int ender = countItem(mc, class_1802.field_23141);
        int pearls = countItem(mc, class_1802.field_8801);
        return "" + ender + "" + pearls;
    }

    private static String armorDurability(class_310 mc) {
        StringBuilder sb = new StringBuilder();
        // Visits every slot enum value but keeps only slots whose method_5923 name equals one of
        // four strings. Skipped slots and empty or undamageable stacks add nothing, and if none
        // qualify the widget hides.
        for (class_1304 slot : class_1304.values()) {
            String typeName = slot.method_5923();
            if (!StringDecoder.decode("").equals(typeName)
                    && !StringDecoder.decode("").equals(typeName)
                    && !StringDecoder.decode("").equals(typeName)
                    && !StringDecoder.decode("").equals(typeName)) continue;
            class_1799 stack = mc.field_1724.method_6118(slot);
            if (stack.method_7960() || !stack.method_7963() || stack.method_7936() <= 0) continue;
            int remaining = Math.max(0, stack.method_7936() - stack.method_7919());
            // The percentage of durability left; for example, 150 left of 200 gives 75.
            int pct = Math.round(100f * remaining / stack.method_7936());
            // The separator goes only between entries, never before the first one.
            if (sb.length() > 0) sb.append(StringDecoder.decode(""));
            String typeLabel = stack.method_7964().getString();
            sb.append(typeLabel).append(StringDecoder.decode("")).append(pct).append(StringDecoder.decode(""));
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static String activePotions(class_310 mc) {
        StringBuilder sb = new StringBuilder();
        for (class_1293 fx : mc.field_1724.method_6088().values()) {
            if (sb.length() > 0) sb.append(StringDecoder.decode(""));
            // Remaining ticks are divided by 20 to get seconds, then split into minutes and a
            // seconds remainder; for example, 1530 ticks gives 76 s, shown as 1 and 16.
            int seconds = Math.max(0, fx.method_5584() / 20);
            sb.append(fx.method_5579().comp_349().method_5560().getString()).append(StringDecoder.decode("")).append(seconds / 60)
              .append(StringDecoder.decode("")).append(String.format(Locale.ROOT, StringDecoder.decode(""), seconds % 60));
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static int countItem(class_310 mc, class_1792 item) {
        int count = 0;
        // Sums the counts of matching stacks over every slot index up to method_5439, so a supply
        // split across several slots is added up.
        for (int i = 0; i < mc.field_1724.method_31548().method_5439(); i++) {
            class_1799 st = mc.field_1724.method_31548().method_5438(i);
            if (st.method_31574(item)) count += st.method_7947();
        }
        return count;
    }

    // ============================================================
    // Persistence helpers — shared config file
    // ============================================================

    static Path configPath() {
        // Resolves one fixed file name inside the Fabric config directory; readConfig and
        // writeConfig both use it.
        return FabricLoader.getInstance().getConfigDir().resolve(StringDecoder.decode(""));
    }

    static JsonObject readConfig() {
        try {
            Path path = configPath();
            // A missing or unreadable file, invalid JSON, or a root that isn't an object all fall
            // through to an empty object, so loadFrom keeps the defaults.
            if (Files.isRegularFile(path)) {
                String raw = Files.readString(path, StandardCharsets.UTF_8);
                return JsonParser.parseString(raw).getAsJsonObject();
            }
        } catch (Exception ignored) {}
        return new JsonObject();
    }

    static void writeConfig(JsonObject root) {
        try {
            Path path = configPath();
            // Creates the config directory if it is absent; any I/O failure is swallowed, so a
            // failed save is not reported.
            Files.createDirectories(path.getParent());
            Files.writeString(path, root.toString(), StandardCharsets.UTF_8);
        } catch (Exception ignored) {}
    }
}
