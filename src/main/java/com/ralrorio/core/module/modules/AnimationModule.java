package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;

/**
 * Totem pop ghost: when a player pops a totem, render3.HighlightTracker keeps a copy of the player that
 * render3.ChamsRenderer draws filled and/or outlined, optionally bursting its parts apart and fading out,
 * until the lifetime runs out.
 */
public final class AnimationModule extends Module {

    private static AnimationModule instance;

    private final BooleanSetting fill = new BooleanSetting("Fill", true);
    private final ColorSetting fillColor = new ColorSetting("Fill Color", 0x80FFFFFF, true);
    private final BooleanSetting outline = new BooleanSetting("Outline", true);
    private final ColorSetting outlineColor = new ColorSetting("Outline Color", 0xFFFFFFFF, true);
    private final DoubleSetting lineWidth = new DoubleSetting("Line Width", 0.5, 5.0, 1.5, 0.5);
    private final BooleanSetting burst = new BooleanSetting("Burst", true);
    private final DoubleSetting burstSpeed = new DoubleSetting("Burst Speed", 1.0, 10.0, 3.0, 1.0);
    private final DoubleSetting burstDistance = new DoubleSetting("Burst Distance", 0.5, 5.0, 2.0, 0.5);
    private final BooleanSetting fade = new BooleanSetting("Fade", true);
    private final DoubleSetting lifetime = new DoubleSetting("Lifetime", 10.0, 200.0, 40.0, 5.0);
    private final BooleanSetting self = new BooleanSetting("Show Self", false);

    public AnimationModule() {
        super("Pop Ghost", "Shows a fading copy of players who pop a totem", ModuleCategory.RENDER, false);
        instance = this;
        this.fill.children(this.fillColor);
        this.outline.children(this.outlineColor, this.lineWidth);
        this.burst.children(this.burstSpeed, this.burstDistance);
        addSettings(this.fill, this.fillColor, this.outline, this.outlineColor, this.lineWidth, this.burst, this.burstSpeed, this.burstDistance, this.fade, this.lifetime, this.self);
    }

    public static AnimationModule getInstance() {
        return instance;
    }

    /** Whether the filled body is drawn. */
    public boolean isSwinging() {
        return this.fill.getValue();
    }

    /** Whether the outline is drawn. */
    public boolean isBlocking() {
        return this.outline.getValue();
    }

    /** Whether the body parts fly apart. */
    public boolean isAnimated() {
        return this.burst.getValue();
    }

    public double getAmplitude() {
        return this.burstSpeed.getValue();
    }

    public double getLimit() {
        return this.burstDistance.getValue();
    }

    /** ARGB colour of the fill. */
    public int getStartTick() {
        return this.fillColor.getPacked();
    }

    /** ARGB colour of the outline. */
    public int getEndTick() {
        return this.outlineColor.getPacked();
    }

    /** Whether the copy fades out over its lifetime. */
    public boolean isBobbing() {
        return this.fade.getValue();
    }

    public double getDuration() {
        return this.lifetime.getValue();
    }

    /** Outline line width. */
    public double getDecay() {
        return this.lineWidth.getValue();
    }

    public int getLifetime() {
        return this.lifetime.getIntValue();
    }

    public boolean shouldShowSelf() {
        return this.self.getValue();
    }
}
