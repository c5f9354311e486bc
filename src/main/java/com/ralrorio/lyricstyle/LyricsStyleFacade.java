/*
 * Forwards style saving, style loading and HUD element filtering to LyricStyleController, so code
 * in other packages can call these package-private methods.
 */
package com.ralrorio.lyricstyle;

import com.ralrorio.core.module.HudElement;
import com.google.gson.JsonObject;

import java.util.List;

public final class LyricsStyleFacade {
    private LyricsStyleFacade() {}

    public static void writeStyle(JsonObject options) {
        LyricStyleController.writeStyle(options);
    }

    public static void readStyle(JsonObject options) {
        LyricStyleController.readStyle(options);
    }

    public static List<HudElement> filterElements(List<HudElement> elements) {
        return LyricStyleController.filterElements(elements);
    }
}
