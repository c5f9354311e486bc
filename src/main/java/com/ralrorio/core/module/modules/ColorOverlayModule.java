package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.ColorSetting;

import net.minecraft.class_10042;
import net.minecraft.class_10055;

/**
 * Draws players translucent and tinted (TransparentPlayersMixin). The flag is set for the duration of a
 * selected player's render.
 */
public final class ColorOverlayModule extends Module {

    private static ColorOverlayModule instance;
    private static boolean bypass;

    private final ColorSetting color = new ColorSetting("Color", 0x80FFFFFF, true);

    public ColorOverlayModule() {
        super("Color Overlay", "Renders players translucent and tinted", ModuleCategory.RENDER, false);
        instance = this;
        addSettings(this.color);
    }

    public static void setBypass(boolean value) {
        bypass = value;
    }

    public static boolean isBypassed() {
        return bypass;
    }

    /** Players are selected while the module is on. */
    public static boolean shouldRender(class_10042 state) {
        return instance != null && instance.isEnabled() && state instanceof class_10055;
    }

    /** Multiplies the vanilla tint by the colour setting, channel by channel (alpha included). */
    public static int entityColor(int argb) {
        if (instance == null) {
            return argb;
        }
        int tint = instance.color.getPacked();
        int a = (argb >>> 24) * (tint >>> 24) / 255;
        int r = (argb >> 16 & 0xFF) * (tint >> 16 & 0xFF) / 255;
        int g = (argb >> 8 & 0xFF) * (tint >> 8 & 0xFF) / 255;
        int b = (argb & 0xFF) * (tint & 0xFF) / 255;
        return a << 24 | r << 16 | g << 8 | b;
    }
}
