/*
 * Lookup interface over modules: all modules, their categories, modules by category, one by name,
 * or several by a query string.
 */
package com.ralrorio.clickgui.model;

import java.util.List;
import java.util.Optional;

public interface ModuleRegistry {
    List<ModuleCategory> getCategories();
    List<ClickGuiModule> getModules();
    List<ClickGuiModule> getModulesIn(ModuleCategory category);
    Optional<ClickGuiModule> findModule(String name);
    List<ClickGuiModule> findModules(String query);
}
