package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;

import net.minecraft.class_1657;
import net.minecraft.class_1702;
import net.minecraft.class_332;

/**
 * Saturation on the hunger row: after vanilla draws the ten food icons (81 px from left, filled
 * from the right), each icon gets a fill for the saturation it holds, two points per icon.
 */
public final class HudFoodRenderer extends Module {
    private static HudFoodRenderer instance;
    private static final int SATURATION_COLOR = 0x80FFD23C;

    public HudFoodRenderer() {
        super("Saturation", "Shows saturation on the hunger bar", ModuleCategory.HUD, false);
        instance = this;
    }

    public static void render(class_332 context, class_1657 player, int left, int top) {
        HudFoodRenderer m = instance;
        if (m == null || !m.isEnabled() || player == null) {
            return;
        }
        class_1702 hunger = player.method_7344();
        float saturation = Math.min(hunger.method_7589(), 20.0f);
        for (int i = 0; i < 10 && saturation > i * 2; i++) {
            float part = Math.min(2.0f, saturation - i * 2) / 2.0f;
            int x = left + 72 - i * 8;
            int w = Math.max(1, Math.round(9 * part));
            // fills from the icon's right edge, like the food icons themselves empty from the left
            context.method_25294(x + 9 - w, top, x + 9, top + 9, SATURATION_COLOR);
        }
    }
}
