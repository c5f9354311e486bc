/*
 * Six toggles, each read through an instance getter that also requires the module to be enabled,
 * so turning the module off makes every getter return false whatever the toggles hold. The
 * constructor stores the instance in a static field that callers reach through getInstance(), then
 * read each getter on that instance.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;

/**
 * Clean-ups read by mixins: sprint particles (EntityMixin), first-person hands (HeldItemRendererMixin),
 * the fire overlay (InGameOverlayRendererMixin), stuck arrows (StuckArrowsFeatureRendererMixin),
 * potion swirls and the own swing (LivingEntityMixin). The getter names are the callers'.
 */
public final class PlayerFilterModule extends Module {

    /**
     * Set by the constructor; null before it runs, and replaced if another instance is built.
     */
    private static PlayerFilterModule instance;

    private final BooleanSetting sprintParticles = new BooleanSetting("Hide Sprint Particles", true);
    private final BooleanSetting hands = new BooleanSetting("Hide Hands", false);
    private final BooleanSetting fire = new BooleanSetting("Hide Fire Overlay", true);
    private final BooleanSetting arrows = new BooleanSetting("Hide Stuck Arrows", true);
    private final BooleanSetting swirls = new BooleanSetting("Hide Potion Swirls", false);
    private final BooleanSetting swing = new BooleanSetting("No Swing", false);

    public PlayerFilterModule() {
        super("Player Filter", "Hides clutter around players", ModuleCategory.RENDER, false);
        instance = this;
        addSettings(this.sprintParticles, this.hands, this.fire, this.arrows, this.swirls, this.swing);
    }

    public static PlayerFilterModule getInstance() {
        return instance;
    }

    /**
     * True only when enabled and Hide Sprint Particles is on.
     */
    public boolean isIgnoreSleeping() {
        return this.isEnabled() && this.sprintParticles.getValue();
    }

    /**
     * True only when enabled and Hide Hands is on.
     */
    public boolean isIgnoreNpcs() {
        return this.isEnabled() && this.hands.getValue();
    }

    /**
     * True only when enabled and Hide Fire Overlay is on.
     */
    public boolean isIgnoreBots() {
        return this.isEnabled() && this.fire.getValue();
    }

    /**
     * True only when enabled and Hide Stuck Arrows is on.
     */
    public boolean isIgnoreFriends() {
        return this.isEnabled() && this.arrows.getValue();
    }

    public boolean hidesPotionSwirls() {
        return this.isEnabled() && this.swirls.getValue();
    }

    /**
     * Gated on the No Swing toggle; a disabled module never suppresses the swing.
     */
    public boolean noSwing() {
        return this.isEnabled() && this.swing.getValue();
    }
}
