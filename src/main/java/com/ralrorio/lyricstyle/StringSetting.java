/*
 * Minimal named Setting whose reset does nothing, holding no resettable value.
 */
package com.ralrorio.lyricstyle;

import com.ralrorio.core.module.setting.Setting;

final class StringSetting extends Setting {
    StringSetting(String name) {
        super(name);
    }

    @Override
    public void reset() {
    }
}
