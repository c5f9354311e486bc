/*
 * Saves and restores all module state as one pretty-printed JSON file in the Fabric config folder.
 * load reads the file, runs the lyrics migration hook and hands the tree to apply, while save
 * builds a snapshot and writes it. Both reach the modules through Crescent.INSTANCE, so the module
 * manager must exist first. Settings are walked as a tree keyed by name or parent/child path, and
 * each type is converted to or from one JSON value. Key binding, theme, cosmetics and the module
 * setting store share the same root object.
 */
package com.ralrorio.core.config;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.gui.imgui.ThemeManager;
import com.ralrorio.core.input.KeyBindings;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleSettingStore;
import com.ralrorio.core.module.setting.ActionSetting;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.module.setting.IntSetting;
import com.ralrorio.core.module.setting.ModeSetting;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.core.module.setting.StringSetting;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The config file of all modules: {"openKey": key, "modules": {name: {"enabled": bool,
 * "settings": {name or "parent/child": value}, ...module extras}}, ...theme and HUD scales}.
 * A first start (no file yet) writes the defaults.
 */
public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ConfigManager() {
    }

    public static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("crescent.json");
    }

    public static void load() {
        Path file = path();
        // With no file yet, the current values are written as the defaults and nothing is read.
        if (!Files.exists(file)) {
            save();
            return;
        }
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            migrateLyricsLook(root);
            apply(root);
        } catch (IOException | RuntimeException e) {
            Crescent.LOG.warn("Could not read the config " + file, e);
        }
    }

    public static void save() {
        // Without the module manager there is nothing to snapshot, so the call does nothing
        // instead of failing in modules().
        if (Crescent.INSTANCE == null || Crescent.INSTANCE.getModuleManager() == null) {
            return;
        }
        Path file = path();
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(snapshot()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Crescent.LOG.warn("Could not write the config " + file, e);
        }
    }

    /** Older configs kept the lyrics look elsewhere; add-ons move their keys here before the config is read. */
    static void migrateLyricsLook(JsonObject root) {
    }

    /** The current config of every module, as the file holds it. */
    public static JsonObject snapshot() {
        JsonObject root = new JsonObject();
        root.addProperty("openKey", KeyBindings.getEmoteKeyCode());
        root.add("modules", writeModules(modules()));
        ThemeManager.save(root);
        Cosmetics.save(root);
        ModuleSettingStore.writeTo(root);
        return root;
    }

    /**
     * Reads a config (the whole file or a part of it) into the modules: modules and settings the
     * config leaves out keep their values.
     */
    public static void apply(JsonObject root) {
        // Each part is applied only when present and of the expected JSON kind. A partial object,
        // such as one holding only "modules", leaves the key code alone.
        if (root.has("openKey") && root.get("openKey").isJsonPrimitive()) {
            KeyBindings.setEmoteKeyCode(root.get("openKey").getAsInt());
        }
        if (root.has("modules") && root.get("modules").isJsonObject()) {
            readModules(modules(), root.getAsJsonObject("modules"));
        }
        ThemeManager.load(root);
        Cosmetics.load(root);
        ModuleSettingStore.readFrom(root);
    }

    static JsonObject writeModules(List<Module> list) {
        JsonObject modules = new JsonObject();
        for (Module module : list) {
            JsonObject entry = new JsonObject();
            entry.addProperty("enabled", module.isEnabled());
            JsonObject settings = new JsonObject();
            forEachSetting(module, (key, setting) -> {
                // ActionSetting and unlisted types yield null and so get no key in the file.
                JsonElement value = write(setting);
                if (value != null) settings.add(key, value);
            });
            entry.add("settings", settings);
            module.writeExtra(entry);
            modules.add(module.getName(), entry);
        }
        return modules;
    }

    static void readModules(List<Module> list, JsonObject modules) {
        for (Module module : list) {
            // A module that is absent from the config, or whose entry is not an object, keeps all
            // its values. Config entries for names no module has are ignored.
            if (!modules.has(module.getName()) || !modules.get(module.getName()).isJsonObject()) continue;
            JsonObject entry = modules.getAsJsonObject(module.getName());
            if (entry.has("settings") && entry.get("settings").isJsonObject()) {
                JsonObject settings = entry.getAsJsonObject("settings");
                forEachSetting(module, (key, setting) -> {
                    if (settings.has(key)) {
                        // A value of the wrong kind, such as a word for an IntSetting, throws
                        // during conversion and is skipped at debug level, so one bad setting does
                        // not stop the rest.
                        try {
                            read(setting, settings.get(key));
                        } catch (RuntimeException e) {
                            Crescent.LOG.debug("Skipped the setting {}", key);
                        }
                    }
                });
            }
            // Settings are read first, then extras, then the enabled flag. setEnabled therefore
            // runs with the loaded values in place, and onSettingsChanged is called once per
            // module that has an entry.
            module.readExtra(entry);
            if (entry.has("enabled") && entry.get("enabled").isJsonPrimitive()) {
                module.setEnabled(entry.get("enabled").getAsBoolean());
            }
            module.onSettingsChanged();
        }
    }

    private static List<Module> modules() {
        return Crescent.INSTANCE.getModuleManager().getModules();
    }

    private interface SettingVisitor {
        void visit(String key, Setting setting);
    }

    /** Visits every setting of the module once: top-level ones by name, children as "parent/child". */
    private static void forEachSetting(Module module, SettingVisitor visitor) {
        // Any setting that is some setting's child is collected first. It is then skipped at the
        // top level and reached only under its parent's path. Identity sets compare instances, not
        // equals.
        Set<Setting> children = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Setting setting : module.getSettings()) children.addAll(setting.getChildren());
        Set<Setting> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Setting setting : module.getSettings()) {
            if (!children.contains(setting)) visit(setting.getName(), setting, visitor, seen);
        }
    }

    private static void visit(String key, Setting setting, SettingVisitor visitor, Set<Setting> seen) {
        // The seen set keeps a setting reachable twice, or through a child cycle, from being
        // visited again. For example, a setting Mode with child Speed yields the keys Mode and
        // Mode/Speed.
        if (!seen.add(setting)) return;
        visitor.visit(key, setting);
        for (Setting child : setting.getChildren()) visit(key + "/" + child.getName(), child, visitor, seen);
    }

    /**
     * The value is stored on a throwaway object under "v" and read back, which turns the typed
     * getter into a JsonElement. Colors are written as the packed int and enums by constant name.
     * A type not listed returns null.
     */
    private static JsonElement write(Setting setting) {
        JsonObject holder = new JsonObject();
        if (setting instanceof BooleanSetting s) holder.addProperty("v", s.getValue());
        else if (setting instanceof IntSetting s) holder.addProperty("v", s.getValue());
        else if (setting instanceof DoubleSetting s) holder.addProperty("v", s.getValue());
        else if (setting instanceof ColorSetting s) holder.addProperty("v", s.getPacked());
        else if (setting instanceof EnumSetting<?> s) holder.addProperty("v", s.getValue().name());
        else if (setting instanceof ModeSetting s) holder.addProperty("v", s.getValue());
        else if (setting instanceof StringSetting s) holder.addProperty("v", s.getValue());
        else if (setting instanceof ActionSetting) return null;
        return holder.get("v");
    }

    /**
     * Mirror of write: colors come back through setPacked and enums through setByName. Unlisted
     * types, ActionSetting included, are left unchanged.
     */
    private static void read(Setting setting, JsonElement value) {
        if (setting instanceof BooleanSetting s) s.setValue(value.getAsBoolean());
        else if (setting instanceof IntSetting s) s.setValue(value.getAsInt());
        else if (setting instanceof DoubleSetting s) s.setValue(value.getAsDouble());
        else if (setting instanceof ColorSetting s) s.setPacked(value.getAsInt());
        else if (setting instanceof EnumSetting<?> s) s.setByName(value.getAsString());
        else if (setting instanceof ModeSetting s) s.setValue(value.getAsString());
        else if (setting instanceof StringSetting s) s.setValue(value.getAsString());
    }
}
