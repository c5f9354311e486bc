package com.ralrorio.vexport.hud;

import com.ralrorio.core.module.modules.HudModule3;
import com.ralrorio.crypto.StringDecoder;

import java.util.Arrays;
import java.util.List;

/**
 * Base for HUD modules that render a small block of text, cached between refreshes.
 */
public abstract class AbstractTextHud extends HudModule3 {

    private List<String> cachedLines = List.of();
    private String cachedText;
    private long nextUpdate;

    protected AbstractTextHud(String name, String description, String category, int x, int y) {
        super(name, description, category, x, y);
    }

    /** Computes the text shown for the current refresh, or {@code null} to render nothing. */
    protected abstract String refreshBounds();

    protected long getUpdateInterval() {
        return 100;
    }

    /** Forces the content to be re-read on the next call. */
    protected void resetTimer() {
        nextUpdate = 0;
    }

    @Override
    public void onSettingsChanged() {
        super.onSettingsChanged();
        resetTimer();
    }

    @Override
    protected List<String> collectLines() {
        long now = System.currentTimeMillis();
        if (now >= nextUpdate) {
            nextUpdate = now + getUpdateInterval();
            String str = mc.field_1724 == null ? null : refreshBounds();
            if (str == null || str.isEmpty()) {
                cachedText = null;
                cachedLines = List.of();
            } else if (!str.equals(cachedText)) {
                cachedText = str;
                cachedLines = List.copyOf(Arrays.asList(str.split(StringDecoder.decode(""))));
            }
        }
        return cachedLines;
    }
}
