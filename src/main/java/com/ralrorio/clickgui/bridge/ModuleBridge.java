/*
 * Adapts a core Module to the ClickGuiModule interface that the click GUI reads. The constructor
 * looks up two optional no-argument methods on the module's runtime class by reflection and
 * derives a normalized id from the module's name. Later calls invoke those methods and fall back
 * to false or an empty string when a method is absent or throws. Settings become GUI elements
 * through SettingNodeFactory and are cached per Setting instance, so repeated calls to getSettings
 * or getIndexSetting return the same element objects. Enabling, disabling and reset report changes
 * through ModuleGuiBridge.markDirty.
 */
package com.ralrorio.clickgui.bridge;

import com.ralrorio.clickgui.model.ClickGuiModule;
import com.ralrorio.clickgui.model.Element;
import com.ralrorio.clickgui.model.IndexSetting;
import com.ralrorio.clickgui.model.ModuleCategory;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.crypto.StringDecoder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ModuleBridge implements ClickGuiModule {
    private final Module module;
    private final String moduleId;
    /**
     * Keyed by identity, so two settings that are equal() still get separate elements; entries are
     * added lazily by settingEntry and never removed.
     */
    private final Map<Setting, Element> settingEntries;
    /**
     * Either may stay null when the constructor's lookup fails, and isHidden and getTooltip check
     * for null before invoking.
     */
    private final Method enabledMethod;
    private final Method summaryMethod;

    ModuleBridge(Module real) {
        this.settingEntries = new IdentityHashMap<>();
        this.module = real;
        Method enabled = null;
        Method summary = null;
        try {
            // Both lookups share one try, so if the first throws, the second is never attempted
            // and both stay null; if only the second throws, enabled keeps its value.
            enabled = real.getClass().getMethod(StringDecoder.a(""));
            summary = real.getClass().getMethod(StringDecoder.a(""));
        } catch (Throwable ignored) {
        }
        this.enabledMethod = enabled;
        this.summaryMethod = summary;
        // Lowercasing with Locale.ROOT keeps the id independent of the default locale; the name is
        // then trimmed and passed through two regex replacements whose patterns come from
        // StringDecoder.a. A null module name throws here.
        this.moduleId = real.getName().toLowerCase(Locale.ROOT).trim().replaceAll(StringDecoder.a(""), StringDecoder.a("")).replaceAll(StringDecoder.a(""), "");
    }

    public Module getModule() {
        return this.module;
    }

    @Override
    public String getName() {
        return this.moduleId;
    }

    // Some module ids map to a fixed display name; the rest show the id itself
    @Override
    public String getDisplayName() {
        // Switches on hashCode first and then confirms with equals, so a hash match with a
        // different string leaves index at -1.
        String id = this.moduleId;
        int index = -1;
        switch (id.hashCode()) {
            case -1087772684:
                if (id.equals(StringDecoder.a(""))) {
                    index = 4;
                }
                break;
            case -684764708:
                if (id.equals(StringDecoder.a(""))) {
                    index = 1;
                }
                break;
            case -263971445:
                if (id.equals(StringDecoder.a(""))) {
                    index = 5;
                }
                break;
            case 104263205:
                if (id.equals(StringDecoder.a(""))) {
                    index = 2;
                }
                break;
            case 503567241:
                if (id.equals(StringDecoder.a(""))) {
                    index = 3;
                }
                break;
            case 1105512856:
                if (id.equals(StringDecoder.a(""))) {
                    index = 0;
                }
                break;
            default:
                break;
        }
        // Indices 2, 3 and 4 share one display name.
        String displayName;
        switch (index) {
            case 0:
                displayName = StringDecoder.a("");
                break;
            case 1:
                displayName = StringDecoder.a("");
                break;
            case 2:
            case 3:
            case 4:
                displayName = StringDecoder.a("");
                break;
            case 5:
                displayName = StringDecoder.a("");
                break;
            default:
                displayName = moduleId;
                break;
        }
        return displayName;
    }

    @Override
    public boolean isHidden() {
        // A null result from invoke fails unboxing and a non-Boolean result fails the cast; both,
        // like any invoke failure, end in false.
        try {
            return enabledMethod != null && (Boolean)enabledMethod.invoke(module);
        }
        catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public String getTooltip() {
        try {
            // String.valueOf turns a null result into the text "null", not an empty string.
            return summaryMethod == null ? "" : String.valueOf(summaryMethod.invoke(module));
        }
        catch (Throwable ignored) {
            return "";
        }
    }

    @Override
    public String getSubtitle() {
        // Returns the raw module name, unlike getName, which returns the normalized id.
        return module.getName();
    }

    @Override
    public String getKey() {
        String description = module.getDescription();
        return description == null ? "" : description;
    }

    @Override
    public ModuleCategory getCategory() {
        try {
            // Maps by enum constant name; a core category with no same-named ModuleCategory makes
            // valueOf throw, and a null category throws as well, both ending in MISC.
            return ModuleCategory.valueOf(module.getCategory().name());
        }
        catch (Throwable ignored) {
            return ModuleCategory.MISC;
        }
    }

    @Override
    public boolean isEnabled() {
        return module.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only a real change calls setEnabled and markDirty, so asking for the current state again
        // does nothing.
        if (module.isEnabled() != enabled) {
            module.setEnabled(enabled);
            ModuleGuiBridge.markDirty();
        }
    }

    @Override
    public void toggle() {
        setEnabled(!module.isEnabled());
    }

    @Override
    public IndexSetting getIndexSetting() {
        // Uses depth 0 and no parent; the cast throws ClassCastException if the element made for
        // the toggle key is not an IndexSetting.
        return (IndexSetting)settingEntry(module.getToggleKey(), 0, null);
    }

    @Override
    public List<Element> getSettings() {
        ArrayList<Element> out = new ArrayList<>();
        // Collects, by identity, every setting reachable as a child of some root at any depth.
        Set<Setting> nested = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Setting root : module.getSettings()) {
            collectChildren(root, nested);
        }
        // Only top-level settings start a tree; children are added beneath their parent
        for (Setting root : module.getSettings()) {
            if (!nested.contains(root)) {
                addSettingTree(root, 0, null, out);
            }
        }
        return out;
    }

    private void collectChildren(Setting setting, Set<Setting> into) {
        if (setting == null || !setting.hasChildren()) {
            return;
        }
        for (Setting child : setting.getChildren()) {
            // A false result from add means the child was already seen, so a setting shared by
            // several parents is walked only once here.
            if (child == null || !into.add(child)) {
                continue;
            }
            collectChildren(child, into);
        }
    }

    /**
     * Adds the setting and then its children depth-first, so each child follows its parent in out
     * with a depth one greater; a root whose child has a child yields depths 0, 1 and 2.
     */
    private void addSettingTree(Setting setting, int depth, SettingNodeFactory.SettingNode parent, List<Element> out) {
        if (setting == null) {
            return;
        }
        Element node = settingEntry(setting, depth, parent);
        out.add(node);
        if (setting.hasChildren()) {
            for (Setting child : setting.getChildren()) {
                // The cast requires the factory to return a SettingNode for any setting that has
                // children.
                addSettingTree(child, depth + 1, (SettingNodeFactory.SettingNode)node, out);
            }
        }
    }

    private Element settingEntry(Setting setting, int depth, SettingNodeFactory.SettingNode parent) {
        // computeIfAbsent builds an element only the first time a setting is seen; later calls
        // return the cached one and ignore the depth and parent they pass.
        return settingEntries.computeIfAbsent(setting, s -> SettingNodeFactory.create(this, s, depth, parent));
    }

    @Override
    public void reset() {
        try {
            // If resetDefaults(null) throws, each top-level setting is reset through
            // Module.resetDeep instead; notifyChanged runs in both cases.
            module.resetDefaults(null);
        }
        catch (Throwable throwable) {
            for (Setting setting : module.getSettings()) {
                Module.resetDeep(setting);
            }
        }
        notifyChanged();
    }

    void notifyChanged() {
        // Exceptions from the module's own hook are swallowed so markDirty still runs.
        try {
            module.onSettingsChanged();
        }
        catch (Throwable ignored) {
        }
        ModuleGuiBridge.markDirty();
    }
}
