package com.ralrorio.lyricstyle;

import com.ralrorio.core.module.setting.Setting;

/** A heading that holds other settings as its children; it has no value of its own. */
final class SettingGroup extends Setting {
    SettingGroup(String name) {
        super(name);
    }

    @Override
    public void reset() {
        for (Setting child : getChildren()) child.reset();
    }
}
