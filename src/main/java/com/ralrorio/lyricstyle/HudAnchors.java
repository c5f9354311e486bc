package com.ralrorio.lyricstyle;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.module.setting.Setting;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Where the lyric styles sit on screen (top, middle or bottom band), how large they are drawn and
 * the lyric colour of their own. The settings are added to the music module by LyricsStyle and
 * nested under its lyrics setting.
 */
public final class HudAnchors {
    private HudAnchors() {}

    /** A screen band: its top, centre and bottom as fractions of the screen height. */
    public enum HudAnchor {
        Top(0.06F, 0.20F, 0.42F),
        Middle(0.28F, 0.50F, 0.72F),
        Bottom(0.50F, 0.74F, 0.90F);

        final float top, center, bottom;

        HudAnchor(float top, float center, float bottom) {
            this.top = top;
            this.center = center;
            this.bottom = bottom;
        }
    }

    private static final int DEFAULT_COLOR = 0xA78BFA;

    static EnumSetting<HudAnchor> anchorSetting;
    static DoubleSetting scaleSetting;
    static BooleanSetting ownColorSetting;
    static ColorSetting colorSetting;

    /** The own lyric colour while "Own lyrics color" is on, else null; kept current by currentScale(). */
    static Integer anchorCache;

    /** The module the settings were added to; its name and lyrics setting locate them in the config. */
    private static Module attached;

    static Setting[] createSettings() {
        anchorSetting = new EnumSetting<>("Lyrics position", HudAnchor.Bottom);
        scaleSetting = new DoubleSetting("Lyrics scale", 0.5, 2.0, 1.0, 0.05);
        ownColorSetting = new BooleanSetting("Own lyrics color", false);
        colorSetting = new ColorSetting("Lyrics color", 0xFF000000 | DEFAULT_COLOR, false);
        colorSetting.visibleWhen(ownColorSetting::getValue);
        return new Setting[]{anchorSetting, scaleSetting, ownColorSetting, colorSetting};
    }

    static void attach(Module music) {
        attached = music;
        refresh();
    }

    public static HudAnchor current() {
        return anchorSetting == null ? HudAnchor.Bottom : anchorSetting.getValue();
    }

    /** The own lyric colour when chosen, else the client's lyric purple (RGB). */
    static int defaultColor() {
        refresh();
        return anchorCache != null ? anchorCache : DEFAULT_COLOR;
    }

    /** Size factor of every lyric style (1 = as designed). */
    static float currentScale() {
        refresh();
        return scaleSetting == null ? 1F : scaleSetting.getFloatValue();
    }

    static float getTopFraction() {
        return current().top;
    }

    static float getBottomFraction() {
        return current().bottom;
    }

    static float getCenterFraction() {
        return current().center;
    }

    private static void refresh() {
        anchorCache = ownColorSetting != null && ownColorSetting.getValue() ? colorSetting.getArgb() & 0xFFFFFF : null;
    }

    /**
     * These settings are children of the module's lyrics setting, so the config keeps them as
     * "lyrics/name"; a config that has them at the module's top level (as a top-level setting is
     * kept) gets them moved there before it is read.
     */
    public static void migrate(JsonObject root) {
        if (root == null || attached == null || anchorSetting == null) return;
        if (!root.has("modules") || !root.get("modules").isJsonObject()) return;
        JsonObject modules = root.getAsJsonObject("modules");
        if (!modules.has(attached.getName()) || !modules.get(attached.getName()).isJsonObject()) return;
        JsonObject entry = modules.getAsJsonObject(attached.getName());
        if (!entry.has("settings") || !entry.get("settings").isJsonObject()) return;
        JsonObject settings = entry.getAsJsonObject("settings");
        String parent = parentName();
        if (parent == null) return;
        for (Setting setting : new Setting[]{anchorSetting, scaleSetting, ownColorSetting, colorSetting}) {
            String nested = parent + "/" + setting.getName();
            if (settings.has(setting.getName()) && !settings.has(nested)) {
                JsonElement value = settings.remove(setting.getName());
                settings.add(nested, value);
            }
        }
    }

    /** Name of the module setting that holds these settings as children, or null when none does. */
    private static String parentName() {
        for (Setting setting : attached.getSettings()) {
            if (setting.getChildren().contains(anchorSetting)) return setting.getName();
        }
        return null;
    }
}
