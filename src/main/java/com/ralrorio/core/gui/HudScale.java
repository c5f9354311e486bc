package com.ralrorio.core.gui;

import com.ralrorio.core.hud.InventoryScale;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * The HUD's virtual coordinates: HUD elements lay out in a screen that is the GUI-scaled window
 * divided by {@link #factor()}, and push() scales the pose back up to the GUI.
 */
public final class HudScale {
    private HudScale() {
    }

    /** The HUD scale from the HUD module's setting (1 when it is off). */
    public static float factor() {
        return InventoryScale.getHudScale();
    }

    public static int width() {
        class_1041 window = class_310.method_1551().method_22683();
        return window == null ? 0 : (int) Math.floor(window.method_4486() / factor());
    }

    public static int height() {
        class_1041 window = class_310.method_1551().method_22683();
        return window == null ? 0 : (int) Math.floor(window.method_4502() / factor());
    }

    /** A GUI coordinate (a mouse position, a screen size) in virtual HUD coordinates. */
    public static double toVirtual(double gui) {
        return gui / factor();
    }

    public static void push(class_332 ctx) {
        float s = factor();
        ctx.method_51448().pushMatrix();
        ctx.method_51448().scale(s, s);
    }

    public static void pop(class_332 ctx) {
        ctx.method_51448().popMatrix();
    }
}
