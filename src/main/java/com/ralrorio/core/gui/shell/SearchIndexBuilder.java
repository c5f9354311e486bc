/*
 * Builds the search documents for one module. The constructor tokenizes the module's name,
 * category and description, then walks every setting from RuntimeGuard.flatSettings except the
 * toggle key. indexSetting recurses through each setting's children and adds one SearchIndex.Doc
 * per visited setting to docs, so all fields are complete once construction ends.
 */
package com.ralrorio.core.gui.shell;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.strings.StringDecoder;

import java.util.ArrayList;
import java.util.List;

final class SearchIndexBuilder {

    final Module module;

    final String[] nameTokens;

    final String[] categoryTokens;

    final String[] descriptionTokens;

    final String joinedName;

    final List<SearchIndex.Doc> docs = new ArrayList<>();

    /**
     * True when the module's settings carry more than one distinct non-null tab, for example
     * General and Render; only then are tab tokens added to a Doc's context tokens.
     */
    final boolean multiTab;

    SearchIndexBuilder(Module module) {
        this.module = module;
        this.nameTokens = RuntimeGuard.tokenize(module.getName());
        this.joinedName = String.join(StringDecoder.decode(""), this.nameTokens);
        this.categoryTokens = RuntimeGuard.tokenize(module.getCategory().displayName);
        this.descriptionTokens = RuntimeGuard.tokenize(module.getDescription());
        List<String> tabs = new ArrayList<>();
        for (Setting s : module.getSettings()) {
            if (s.getTab() != null && !tabs.contains(s.getTab())) tabs.add(s.getTab());
        }
        this.multiTab = tabs.size() > 1;
        for (Setting setting : RuntimeGuard.flatSettings(module)) {
            // Compared by identity, so only this exact toggle-key instance is left out.
            if (setting == module.getToggleKey()) continue;
            indexSetting(setting, new ArrayList<>());
        }
    }

    /**
     * parents is one shared ancestor stack, outermost first; the setting is pushed before its
     * children are indexed and popped afterwards, which is why the Doc stores a List.copyOf
     * snapshot.
     */
    private void indexSetting(Setting setting, List<Setting> parents) {
        // Nested settings inherit the tab of their top-level ancestor
        String tab = parents.isEmpty() ? setting.getTab() : parents.get(0).getTab();
        // Context tokens come in order: module name, tab when multiTab, then each ancestor's name.
        List<String> tokens = new ArrayList<>(List.of(nameTokens));
        if (multiTab && tab != null) tokens.addAll(List.of(RuntimeGuard.tokenize(tab)));
        for (Setting parent : parents) {
            tokens.addAll(List.of(RuntimeGuard.tokenize(parent.getName())));
        }
        List<String> enumValueTokens = new ArrayList<>();
        List<String[]> enumValuePaths = new ArrayList<>();
        if (setting instanceof EnumSetting<?> es) {
            // Lists every constant of the value's enum type, not just the selected one; each path
            // holds the pretty label's tokens plus any toString tokens not already present.
            for (Object c : es.getValue().getDeclaringClass().getEnumConstants()) {
                String label = Switches.pretty(((Enum<?>) c).name());
                enumValueTokens.add(label);
                List<String> path = new ArrayList<>(List.of(RuntimeGuard.tokenize(label)));
                for (String t : RuntimeGuard.tokenize(c.toString())) {
                    if (!path.contains(t)) path.add(t);
                }
                enumValuePaths.add(path.toArray(String[]::new));
            }
        }
        String[] searchTokens = RuntimeGuard.tokenize(setting.getName());
        docs.add(new SearchIndex.Doc(setting, List.copyOf(parents), tab,
                searchTokens, String.join(StringDecoder.decode(""), searchTokens),
                tokens.toArray(String[]::new), enumValueTokens, enumValuePaths));
        parents.add(setting);
        for (Setting child : setting.getChildren()) {
            indexSetting(child, parents);
        }
        parents.remove(parents.size() - 1);
    }
}
