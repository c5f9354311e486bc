/*
 * Describes one module as the GUI sees it: name, category, on/off state, settings, and display
 * overrides that have defaults.
 */
package com.ralrorio.clickgui.model;

import java.util.List;

public interface ClickGuiModule {
    String getName();
    String getSubtitle();
    String getKey();
    ModuleCategory getCategory();
    boolean isEnabled();
    void setEnabled(boolean v);
    default void toggle() { setEnabled(!isEnabled()); }
    IndexSetting getIndexSetting();
    default String getDisplayName() { return getName(); }
    default boolean isHidden() { return false; }
    default String getTooltip() { return ""; }
    void reset();
    List<Element> getSettings();
    /**
     * Keeps the settings whose isVisible is true, in their original order, as an unmodifiable
     * list.
     */
    default List<Element> getVisibleSettings() {
        return getSettings().stream().filter(Element::isVisible).toList();
    }
}
