/*
 * Draws a small badge into the current ImGui window's draw list: a rounded dark square with a
 * light outline, a circle outline above a filled rounded rectangle, and a dark dot and short bar
 * on that rectangle. drawCornerBadge sizes the badge from a square card and places it in the
 * card's lower-right corner, and every shape scales with the badge size.
 */
package com.ralrorio.bootstrap;

import imgui.ImDrawList;
import imgui.ImGui;

public final class BadgeRenderer {
    private BadgeRenderer() {}

    public static void drawCornerBadge(float cardLeft, float cardTop, float cardSize) {
        // For a 100-wide card, pad is 28 and inset 7, so a 28-wide badge sits at left+65, top+65;
        // below about 57 the minimums of 16 and 4 take over.
        float pad = Math.max(16, cardSize * 0.28f);
        float inset = Math.max(4, cardSize * 0.07f);
        drawBadge(cardLeft + cardSize - pad - inset, cardTop + cardSize - pad - inset, pad);
    }

    public static void drawBadge(float x, float y, float s) {
        ImDrawList dl = ImGui.getWindowDrawList();
        // With no window to draw into, nothing is drawn.
        if (dl == null) return;
        float cr = s * 0.22f;
        dl.addRectFilled(x, y, x + s, y + s, packColor(12, 10, 28, 220), cr);
        dl.addRect(x, y, x + s, y + s, packColor(167, 139, 250, 160), cr, 0, 1.2f);

        float cx = x + s * 0.50f;
        float headCy = y + s * 0.42f;
        float headR = s * 0.18f;
        dl.addCircle(cx, headCy - headR * 0.15f, headR, packColor(236, 233, 255, 230), 24, 1.7f);

        float bx = x + s * 0.28f;
        float by = y + s * 0.46f;
        float bw = s * 0.44f;
        float bh = s * 0.32f;
        dl.addRectFilled(bx, by, bx + bw, by + bh, packColor(196, 181, 253, 240), s * 0.08f);

        dl.addCircleFilled(cx, by + bh * 0.38f, s * 0.055f, packColor(12, 10, 28, 230), 16);
        dl.addRectFilled(cx - s * 0.03f, by + bh * 0.38f,
                         cx + s * 0.03f, by + bh * 0.85f,
                         packColor(12, 10, 28, 230), s * 0.02f);
    }

    /** ABGR: A<<24 | B<<16 | G<<8 | R. */
    private static int packColor(int r, int g, int b, int a) {
        return (a << 24) | (b << 16) | (g << 8) | r;
    }
}
