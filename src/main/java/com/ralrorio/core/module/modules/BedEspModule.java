package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;

/**
 * Custom block outline: WorldRendererMixin cancels the vanilla outline and render.OutlineRenderer draws the
 * targeted block in the chosen mode (plain fill/outline, glow, gradient or pulse).
 */
public final class BedEspModule extends Module {

    private static BedEspModule instance;

    private final EnumSetting<ModuleMode> mode = new EnumSetting<>("Mode", ModuleMode.Default);
    private final BooleanSetting throughWalls = new BooleanSetting("Through Walls", false);
    private final BooleanSetting fill = new BooleanSetting("Fill", true);
    private final ColorSetting fillColor = new ColorSetting("Fill Color", 0x40FFFFFF, true);
    private final BooleanSetting outline = new BooleanSetting("Outline", true);
    private final ColorSetting outlineColor = new ColorSetting("Outline Color", 0xFFFFFFFF, true);
    private final DoubleSetting lineWidth = new DoubleSetting("Line Width", 1.0, 10.0, 2.0, 0.5);
    private final ColorSetting glowColor = new ColorSetting("Glow Color", 0xFF55FFFF, true);
    private final DoubleSetting glowRadius = new DoubleSetting("Glow Radius", 0.5, 5.0, 1.5, 0.5);
    private final ColorSetting gradientStart = new ColorSetting("Gradient Start", 0xFFFF55FF, true);
    private final ColorSetting gradientEnd = new ColorSetting("Gradient End", 0xFF55FFFF, true);
    private final DoubleSetting gradientSpeed = new DoubleSetting("Gradient Speed", 0.0, 5.0, 1.0, 0.1);
    private final BooleanSetting gradientFill = new BooleanSetting("Gradient Fill", true);
    private final DoubleSetting gradientFillAlpha = new DoubleSetting("Gradient Fill Alpha", 0.0, 1.0, 0.25, 0.05);
    private final ColorSetting pulseColor = new ColorSetting("Pulse Color", 0xFFFFFFFF, true);
    private final DoubleSetting pulseSpeed = new DoubleSetting("Pulse Speed", 0.1, 5.0, 1.0, 0.1);

    public BedEspModule() {
        super("Block Outline", "Replaces the block outline", ModuleCategory.RENDER, false);
        instance = this;
        this.fill.children(this.fillColor).visibleWhen(() -> this.mode.getValue() == ModuleMode.Default);
        this.outline.children(this.outlineColor, this.lineWidth).visibleWhen(() -> this.mode.getValue() == ModuleMode.Default);
        this.glowColor.visibleWhen(() -> this.mode.getValue() == ModuleMode.Glow);
        this.glowRadius.visibleWhen(() -> this.mode.getValue() == ModuleMode.Glow);
        for (var s : new com.ralrorio.core.module.setting.Setting[]{this.gradientStart, this.gradientEnd, this.gradientSpeed, this.gradientFill, this.gradientFillAlpha}) {
            s.visibleWhen(() -> this.mode.getValue() == ModuleMode.Gradient);
        }
        this.pulseColor.visibleWhen(() -> this.mode.getValue() == ModuleMode.Pulse);
        this.pulseSpeed.visibleWhen(() -> this.mode.getValue() == ModuleMode.Pulse);
        addSettings(this.mode, this.throughWalls, this.fill, this.fillColor, this.outline, this.outlineColor, this.lineWidth, this.glowColor, this.glowRadius, this.gradientStart, this.gradientEnd, this.gradientSpeed, this.gradientFill, this.gradientFillAlpha, this.pulseColor, this.pulseSpeed);
    }

    public static BedEspModule getActive() {
        return instance;
    }

    /** The module's whole job is the outline, so while it is on it always takes the vanilla one over. */
    public boolean replacesBlockOutline() {
        return this.isEnabled();
    }

    public ModuleMode getMode() {
        return this.mode.getValue();
    }

    public boolean isThroughWalls() {
        return this.throughWalls.getValue();
    }

    public boolean isFillEnabled() {
        return this.fill.getValue();
    }

    public int getFillColor() {
        return this.fillColor.getPacked();
    }

    public boolean isOutlineEnabled() {
        return this.outline.getValue();
    }

    public int getOutlineColor() {
        return this.outlineColor.getPacked();
    }

    public float getLineWidth() {
        return this.lineWidth.getFloatValue();
    }

    public int getGlowColor() {
        return this.glowColor.getPacked();
    }

    public float getGlowRadius() {
        return this.glowRadius.getFloatValue();
    }

    public int getGradientStartColor() {
        return this.gradientStart.getPacked();
    }

    public int getGradientEndColor() {
        return this.gradientEnd.getPacked();
    }

    /** Moves 0..1 along the gradient at the set speed (cycles per second). */
    public float getGradientOffset() {
        return (float) ((System.currentTimeMillis() / 1000.0 * this.gradientSpeed.getValue()) % 1.0);
    }

    public boolean isGradientFillEnabled() {
        return this.gradientFill.getValue();
    }

    public float getGradientFillAlpha() {
        return this.gradientFillAlpha.getFloatValue();
    }

    public int getPulseColor() {
        return this.pulseColor.getPacked();
    }

    /** 0..1..0 once per period at the set speed (pulses per second). */
    public float getPulseProgress() {
        double phase = System.currentTimeMillis() / 1000.0 * this.pulseSpeed.getValue() * Math.PI * 2.0;
        return (float) (0.5 - 0.5 * Math.cos(phase));
    }
}
