package com.ralrorio.core.gui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Shows module toggles made with their keys on the HUD: one row per module, newest at the
 * bottom right, a green or red dot for on or off. A row stays {@link #LIFE_MS} ms and fades
 * out over the last {@link #FADE_MS} ms; toggling the same module again restarts its row.
 */
public final class HudNotifier {
    static final long LIFE_MS = 2000L;
    static final long FADE_MS = 300L;
    private static final int MAX_ROWS = 5;
    private static final List<ToggleDisplay.Entry> ENTRIES = new ArrayList<>();

    private HudNotifier() {
    }

    public static void showToggle(String name, boolean on) {
        ENTRIES.removeIf(e -> e.name().equals(name));
        ENTRIES.add(new ToggleDisplay.Entry(name, on, Smoothing.millis()));
        while (ENTRIES.size() > MAX_ROWS) {
            ENTRIES.remove(0);
        }
    }

    /** Draws the rows that are still up and drops the expired ones. */
    public static void render(class_332 ctx) {
        long now = Smoothing.millis();
        ENTRIES.removeIf(e -> now - e.shown() >= LIFE_MS);
        if (ENTRIES.isEmpty()) {
            return;
        }
        class_327 font = class_310.method_1551().field_1772;
        int y = ctx.method_51443() - 6 - 14 * ENTRIES.size();
        for (ToggleDisplay.Entry entry : ENTRIES) {
            int alpha = alpha(now - entry.shown());
            int w = font.method_1727(entry.name()) + 20;
            int x = ctx.method_51421() - 6 - w;
            ctx.method_25294(x, y, x + w, y + 12, alpha * 140 / 255 << 24);
            ctx.method_25294(x + 4, y + 4, x + 8, y + 8, alpha << 24 | (entry.on() ? 0x55FF55 : 0xFF5555));
            ctx.method_51433(font, entry.name(), x + 12, y + 2, alpha << 24 | 0xFFFFFF, false);
            y += 14;
        }
    }

    /** 255 until the fade starts, then down to 0 at the end of the row's life. */
    static int alpha(long age) {
        long left = LIFE_MS - age;
        return left >= FADE_MS ? 255 : (int) Math.max(0L, left * 255L / FADE_MS);
    }
}
