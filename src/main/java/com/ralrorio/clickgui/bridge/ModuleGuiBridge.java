/*
 * Adapts the core module manager to the click GUI's ModuleRegistry by wrapping each core Module in
 * a ModuleBridge and serving one sorted list of those wrappers. The lookup and search methods all
 * filter that list. Its order is category first, then the module's position in moduleOrder, then
 * lowercase subtitle. All state is static and shared by every instance: the wrapper cache, the
 * cached sorted list with the module count it was built for, and the dirty flag. markDirty records
 * a pending change and saveIfDirty turns any number of marks into a single config save.
 */
package com.ralrorio.clickgui.bridge;

import com.ralrorio.clickgui.model.ClickGuiModule;
import com.ralrorio.clickgui.model.ModuleCategory;
import com.ralrorio.clickgui.model.ModuleRegistry;
import com.ralrorio.core.Crescent;
import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.gui.imgui.ThemeManager;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleManager;
import com.ralrorio.crypto.StringDecoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public final class ModuleGuiBridge implements ModuleRegistry {

    /**
     * Returns null when the client instance or its manager is not available yet, so callers must
     * handle null.
     */
    static ModuleManager getModuleManager() {
        Crescent client = Crescent.INSTANCE;
        return client == null ? null : client.getModuleManager();
    }

    /**
     * Keyed by object identity rather than equals, so each Module instance gets exactly one
     * wrapper no matter how Module defines equality.
     */
    private static final Map<Module, ModuleBridge> moduleCache = new IdentityHashMap<>();

    /**
     * Repeated calls with the same module return the same ModuleBridge, which keeps wrapper state
     * stable across list rebuilds.
     */
    public static ModuleBridge wrapModule(Module module) {
        return moduleCache.computeIfAbsent(module, ModuleBridge::new);
    }

    @Override
    public List<ModuleCategory> getCategories() {
        // All categories in enum declaration order, as an immutable list.
        return List.of(ModuleCategory.values());
    }

    private static boolean dirty;

    private static List<ClickGuiModule> sortedModules;
    private static int moduleCount = -1;

    @Override
    public List<ClickGuiModule> getModules() {
        ModuleManager manager = getModuleManager();
        // A fresh empty list is returned here and nothing is cached, so the real list is built on
        // the first call after the manager exists.
        if (manager == null) return new ArrayList<>();
        Collection<Module> modules = manager.getModules();
        // Reuse the sorted list until the number of registered modules changes
        if (sortedModules != null && moduleCount == modules.size()) {
            return sortedModules;
        }
        List<ClickGuiModule> wrapped = new ArrayList<>();
        for (Module module : modules) {
            wrapped.add(wrapModule(module));
        }
        // Modules whose subtitle is not in moduleOrder get rank Integer.MAX_VALUE, so they follow
        // every listed module of the same category and are then sorted alphabetically. For
        // example, with A ranked 3 and B unlisted in one category, A comes first.
        wrapped.sort(
                Comparator.comparing((ClickGuiModule m) -> m.getCategory().ordinal())
                        .thenComparing((ClickGuiModule m) -> getOrderIndex(m.getSubtitle()))
                        .thenComparing(m -> m.getSubtitle().toLowerCase(Locale.ROOT)));
        // The cached list is unmodifiable, so callers that need to change it must copy it first.
        sortedModules = java.util.Collections.unmodifiableList(wrapped);
        moduleCount = modules.size();
        return sortedModules;
    }

    /**
     * A subtitle's position in this array is its sort rank within its category.
     */
    public static final String[] moduleOrder = {StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode("")
    };
    /**
     * Built once from moduleOrder. If a string appears twice, put overwrites it, so the later
     * position wins.
     */
    private static final Map<String, Integer> orderIndex = new HashMap<>();
    static {
        for (int i = 0; i < moduleOrder.length; i++) {
            orderIndex.put(moduleOrder[i], i);
        }
    }
    private static int getOrderIndex(String subtitle) {
        return orderIndex.getOrDefault(subtitle, Integer.MAX_VALUE);
    }

    @Override
    public List<ClickGuiModule> getModulesIn(ModuleCategory category) {
        List<ClickGuiModule> result = new ArrayList<>();
        // Goes through getModules, so the result keeps the global sort order and is a new, mutable
        // list.
        for (ClickGuiModule module : getModules()) {
            if (module.getCategory() == category) {
                result.add(module);
            }
        }
        return result;
    }

    @Override
    public Optional<ClickGuiModule> findModule(String key) {
        for (ClickGuiModule module : getModules()) {
            // Matches the exact, case-sensitive name and returns the first hit in sorted order.
            if (module.getName().equals(key)) {
                return Optional.of(module);
            }
        }
        return Optional.empty();
    }

    public Optional<ClickGuiModule> findWrapper(Module module) {
        // Uses the shared wrapper cache, so the module need not be registered with the manager.
        return module == null ? Optional.empty() : Optional.of(wrapModule(module));
    }

    @Override
    public List<ClickGuiModule> findModules(String query) {
        String normalized = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (normalized.isEmpty()) {
            // A null or blank query returns the cached unmodifiable list itself rather than a
            // copy.
            return getModules();
        }
        // Subtitle matches come first, then matches on key, category or setting tooltips
        List<ClickGuiModule> labelMatches = new ArrayList<>();
        List<ClickGuiModule> otherMatches = new ArrayList<>();
        // The else-if chain adds each module at most once, and both groups keep the sorted order.
        for (ClickGuiModule module : getModules()) {
            if (module.getSubtitle().toLowerCase(Locale.ROOT).contains(normalized)) {
                labelMatches.add(module);
            } else if (module.getKey().toLowerCase(Locale.ROOT).contains(normalized)
                    || module.getCategory().getDisplayName().toLowerCase(Locale.ROOT).contains(normalized)) {
                otherMatches.add(module);
            } else if (module.getSettings().stream().anyMatch(e ->
                    e.getTooltip().toLowerCase(Locale.ROOT).contains(normalized))) {
                otherMatches.add(module);
            }
        }
        labelMatches.addAll(otherMatches);
        return labelMatches;
    }

    /**
     * Each channel is clamped to 0..1, scaled to 0..255 and packed with full alpha. For example,
     * {0.5, 1.2, -0.1} gives r=128, g=255, b=0, which is 0xFF80FF00. A null or short array, or any
     * throwable, yields the fixed fallback colour.
     */
    public static int getThemeColor() {
        try {
            float[] rgb = ThemeManager.getColor(ThemeManager.getResolvedMode(), false);
            if (rgb == null || rgb.length < 3) return 0xFF7D6CF2;
            int r = Math.round(Math.max(0f, Math.min(1f, rgb[0])) * 255f);
            int g = Math.round(Math.max(0f, Math.min(1f, rgb[1])) * 255f);
            int b = Math.round(Math.max(0f, Math.min(1f, rgb[2])) * 255f);
            return 0xFF000000 | (r << 16) | (g << 8) | b;
        } catch (Throwable e) {
            return 0xFF7D6CF2;
        }
    }

    static void markDirty() {
        dirty = true;
    }

    /**
     * The flag is cleared before saving, so a save that throws is only logged and is not attempted
     * again until markDirty is called.
     */
    public static void saveIfDirty() {
        if (!dirty) {
            return;
        }
        dirty = false;
        try {
            ConfigManager.save();
        } catch (Throwable t) {
            Crescent.LOG.warn(StringDecoder.decode(""), t);
        }
    }
}
