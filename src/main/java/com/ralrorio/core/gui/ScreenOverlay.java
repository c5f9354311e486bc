package com.ralrorio.core.gui;

import com.ralrorio.core.util.ModIntegrity;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * The update prompt over every screen: once an update has been downloaded (ModIntegrity.token
 * is set) a pill at the top centre says so, until the title menu's update dialog is answered
 * with Later (dismiss()). A left press on the pill does not reach the screen (MouseMixin).
 */
public final class ScreenOverlay {
    private static final String LABEL = "Crescent update ready";
    private static boolean dismissed;
    /** The pill's rect as last drawn (x, y, w, h); empty while it is not shown. */
    private static int[] shown = new int[0];

    private ScreenOverlay() {
    }

    public static void draw(class_332 context, int width) {
        String token = ModIntegrity.token;
        if (dismissed || token == null || token.isEmpty()) {
            shown = new int[0];
            return;
        }
        class_327 font = class_310.method_1551().field_1772;
        int w = font.method_1727(LABEL) + 20;
        int x = (width - w) / 2;
        int y = 6;
        context.method_25294(x, y, x + w, y + 18, 0xE0101018);
        context.method_25294(x + 6, y + 7, x + 10, y + 11, 0xFF7C5CFF);
        context.method_51433(font, LABEL, x + 14, y + 5, 0xFFFFFFFF, false);
        shown = new int[]{x, y, w, 18};
    }

    public static void dismiss() {
        dismissed = true;
        shown = new int[0];
    }

    public static boolean isHovered(double mouseX, double mouseY) {
        int[] r = shown;
        return r.length == 4 && mouseX >= r[0] && mouseX < r[0] + r[2] && mouseY >= r[1] && mouseY < r[1] + r[3];
    }
}
