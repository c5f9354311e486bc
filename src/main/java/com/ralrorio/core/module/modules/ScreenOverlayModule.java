package com.ralrorio.core.module.modules;

import com.ralrorio.core.assets.MipmapCache;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;

/**
 * Tints and fades the sprites MipmapCache keeps (colour and alpha). MipmapCache re-tints from the
 * untinted copies; this module asks for that whenever its on state, colour or alpha differ from what
 * was last applied (MipmapCache calls refreshCache once it has re-tinted).
 */
public final class ScreenOverlayModule extends Module {
    private static ScreenOverlayModule instance;
    private final ColorSetting color = new ColorSetting("Color", 0xFFFFFFFF, false);
    private final DoubleSetting alpha = new DoubleSetting("Opacity", 0.1, 1.0, 1.0, 0.05);
    private boolean appliedEnabled;
    private int appliedColor = 0xFFFFFFFF;
    private double appliedAlpha = 1.0;

    public ScreenOverlayModule() {
        super("Block Tint", "Tints and fades block textures", ModuleCategory.RENDER, false);
        addSettings(color, alpha);
        instance = this;
    }

    public static ScreenOverlayModule getInstance() {
        return instance;
    }

    public double getAlpha() {
        return alpha.getValue();
    }

    public int getColor() {
        return color.getPacked();
    }

    /** records the state the sprites were last tinted with */
    public void refreshCache() {
        appliedEnabled = isEnabled();
        appliedColor = getColor();
        appliedAlpha = getAlpha();
    }

    boolean isStale() {
        return appliedEnabled != isEnabled()
                || (isEnabled() && (appliedColor != getColor() || appliedAlpha != getAlpha()));
    }

    @Override
    public void onTick() {
        if (isStale()) {
            MipmapCache.applyPending();
        }
    }

    @Override
    public void onEnable() {
        MipmapCache.applyPending();
    }

    @Override
    public void onDisable() {
        MipmapCache.applyPending();
    }
}
