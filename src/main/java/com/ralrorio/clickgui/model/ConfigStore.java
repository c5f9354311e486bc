/*
 * Lists saved configs, reports the selected one, and loads, saves, deletes or renames configs by
 * identifier.
 */
package com.ralrorio.clickgui.model;

import java.util.List;
import java.util.Optional;

public interface ConfigStore {
    List<ConfigEntry> listConfigs();

    Optional<ConfigEntry> getSelected();

    String loadConfig(String id);

    ConfigEntry saveConfig(String name);

    void deleteConfig(String id);

    void renameConfig(String id, String name);
}
