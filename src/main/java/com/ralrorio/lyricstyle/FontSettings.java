package com.ralrorio.lyricstyle;

import com.ralrorio.core.module.setting.Setting;

/**
 * Font settings of the lyric styles. The font choice is the card renderer's own setting
 * (LyricStyleRenderer, FontMode) and the word renderer draws with Minecraft's font, so nothing
 * further is read here.
 */
final class FontSettings {
    private FontSettings() {}

    static Setting[] createSettings() {
        return new Setting[0];
    }
}
