package com.ralrorio.clickgui.model;

import java.util.List;
import java.util.Optional;

public interface ConfigStore {
    List<ConfigEntry> listConfigs();

    Optional<ConfigEntry> getSelected();

    String readConfig(String id);

    ConfigEntry findConfig(String id);

    void deleteConfig(String id);

    void writeConfig(String name, String json);
}
