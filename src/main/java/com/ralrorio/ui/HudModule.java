/*
 * Groups the text widgets built by HudTexts under one HUD-category module. The constructor builds
 * the widgets, restores their saved state from the shared config, and registers each widget's
 * enable toggle as a setting of this module. Each frame, onHudRender passes the current edit flag
 * to every widget. Both a settings change and a config write build a fresh JSON object from all
 * widgets and overwrite HudTexts' file with it.
 */
package com.ralrorio.ui;

import com.ralrorio.core.module.HudElement;
import com.ralrorio.core.module.HudProvider;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.ModuleManager;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.strings.StringDecoder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * One module controls multiple live-updating text widgets. Each widget
 * implements {@link HudElement} and has its own enable toggle and
 * persisted position.
 */
public final class HudModule extends Module implements HudProvider {

    /**
     * Fixed at construction. Its order comes from buildElements and is both the draw order and the
     * settings order.
     */
    private final List<HudTexts.HudWidget> widgets;

    public HudModule() {
        super(StringDecoder.decode(""), StringDecoder.decode(""), ModuleCategory.HUD, true);

        this.widgets = HudTexts.buildElements();

        // Expose each widget's enabled toggle as a setting of this module.
        List<Setting> settings = new ArrayList<>();

        // Restore previously saved widget state before registering settings
        var existing = HudTexts.readConfig();
        // Loading must come before the toggles are registered, so the registered settings already
        // hold the saved enabled values.
        for (HudTexts.HudWidget w : this.widgets) {
            w.loadFrom(existing);
            settings.add(w.enabledSetting);
        }

        this.addSettings(settings.toArray(new Setting[0]));
    }

    @Override
    public void onHudRender(class_332 ctx) {
        class_310 mc = class_310.method_1551();
        // Widgets need these objects to compute their text, so nothing is drawn, not even in edit
        // mode, until all of them exist.
        if (mc == null || mc.field_1724 == null || mc.field_1687 == null) return;
        if (mc.field_1690.field_1842) return;

        boolean editing = ModuleManager.editing();
        for (HudTexts.HudWidget w : this.widgets) {
            w.render(ctx, mc, editing);
        }
    }

    @Override
    public void onSettingsChanged() {
        saveSettings();
    }

    @Override
    public void writeExtra(JsonObject out) {
        // Ignores out and writes every widget to HudTexts' own file instead, so the module's JSON
        // gets nothing extra from this method.
        saveSettings();
    }

    @Override
    public List<HudElement> extraHuds() {
        // Returns a new list, so callers can't add to or reorder the module's widget list; the
        // widget objects themselves are shared.
        return new ArrayList<>(this.widgets);
    }

    private void saveSettings() {
        JsonObject root = new JsonObject();
        for (HudTexts.HudWidget w : this.widgets) {
            w.saveTo(root);
        }
        HudTexts.writeConfig(root);
    }
}
