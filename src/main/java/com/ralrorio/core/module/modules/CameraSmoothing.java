/*
 * Polls a key bind each tick to set an active flag, either while the key is held or toggled on
 * each press, and feeds that flag and a tick counter into a SmoothValue. The SmoothValue combines
 * a TransitionSmoothing and a SpeedLimitedSmoothing, and reads its settings through suppliers.
 * getEasedFactor is called with a partial tick and stores its result in multiplier, which
 * getMultiplier and getScaledIntensity then read. adjustTicks moves the counter one step at a
 * time, and onDisable returns all state to a neutral multiplier of 1.0.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.easing.EasingType;
import com.ralrorio.core.easing.SmoothValue;
import com.ralrorio.core.easing.SpeedLimitedSmoothing;
import com.ralrorio.core.easing.TransitionSmoothing;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.module.setting.IntSetting;
import com.ralrorio.core.util.KeyInput;
import com.ralrorio.crypto.StringDecoder;
import net.minecraft.class_3532;

public final class CameraSmoothing extends Module
{
    /**
     * Assigned in the constructor, so the most recently built module is the one getInstance
     * returns; it is null until then.
     */
    private static CameraSmoothing instance;

    /**
     * Key code polled every tick; -1 makes keyDown always false, so hold mode never activates and
     * toggle mode keeps its current state.
     */
    private final IntSetting keyBind;
    /**
     * True selects toggle-on-press; false makes active follow the key directly.
     */
    private final BooleanSetting gate;
    private final DoubleSetting strength;
    private final DoubleSetting scale;
    private final DoubleSetting jitter;
    private final EnumSetting<EasingType> easeIn;
    private final EnumSetting<EasingType> easeOut;
    private final BooleanSetting parentToggle;
    private final DoubleSetting duration;
    private final DoubleSetting threshold;
    private final DoubleSetting sensitivity;
    private final BooleanSetting reset;
    private final DoubleSetting intensity;
    private final BooleanSetting invert;
    private final DoubleSetting delay;
    private final BooleanSetting visualize;
    /**
     * Every input reaches the easing through a supplier, so setting changes apply on the next read
     * without rebuilding it.
     */
    private final SmoothValue easing;
    
    private boolean active;
    /**
     * Key state from the previous tick, used to detect the press edge.
     */
    private boolean wasActive;
    /**
     * Counter passed to setTarget and kept within 0 to duration by adjustTicks.
     */
    private int ticks;
    /**
     * Last value from getEasedFactor; 1.0 when idle or reset.
     */
    private double multiplier;

    private static final String[] strings;
    
    public static CameraSmoothing getInstance() {
        return CameraSmoothing.instance;
    }
    
    public CameraSmoothing() {
        super(CameraSmoothing.strings[17], CameraSmoothing.strings[2], ModuleCategory.PLAYER, false);
        addSettings(
                this.keyBind = new IntSetting(CameraSmoothing.strings[9], 67),
                this.gate = new BooleanSetting(CameraSmoothing.strings[11], false),
                this.strength = new DoubleSetting(CameraSmoothing.strings[15], 1.0, 16.0, 4.0, 1.0),
                this.scale = new DoubleSetting(CameraSmoothing.strings[6], 0.1, 3.0, 1.0, 0.1),
                this.jitter = new DoubleSetting(CameraSmoothing.strings[16], 0.1, 3.0, 0.5, 0.1),
                this.easeIn = new EnumSetting<EasingType>(CameraSmoothing.strings[7], EasingType.EaseOutExp),
                this.easeOut = new EnumSetting<EasingType>(CameraSmoothing.strings[10], EasingType.EaseOutExp),
                this.parentToggle = new BooleanSetting(CameraSmoothing.strings[5], true),
                this.duration = new DoubleSetting(CameraSmoothing.strings[14], 1.0, 30.0, 10.0, 1.0),
                this.threshold = new DoubleSetting(CameraSmoothing.strings[0], 110.0, 300.0, 150.0, 10.0),
                this.sensitivity = new DoubleSetting(CameraSmoothing.strings[13], 0.0, 100.0, 70.0, 5.0),
                this.reset = new BooleanSetting(CameraSmoothing.strings[3], false),
                this.intensity = new DoubleSetting(CameraSmoothing.strings[8], 0.0, 100.0, 100.0, 5.0),
                this.invert = new BooleanSetting(CameraSmoothing.strings[1], true),
                this.delay = new DoubleSetting(CameraSmoothing.strings[4], 0.0, 250.0, 0.0, 10.0),
                this.visualize = new BooleanSetting(CameraSmoothing.strings[12], true)
                );
        this.easing = new SmoothValue(
                new TransitionSmoothing(() -> this.easeIn.getValue(), () -> this.easeOut.getValue(), () -> this.scale.getValue(), () -> this.jitter.getValue()), 
                new SpeedLimitedSmoothing(this::getSensitivityFactor), 
                () -> this.strength.getIntValue(), 
                () -> this.threshold.getIntValue(), 
                () -> this.duration.getIntValue()
                );
        this.multiplier = 1.0;
        CameraSmoothing.instance = this;
        this.parentToggle.children(this.duration, this.threshold, this.sensitivity, this.reset);
    }
    
    @Override
    public void onTick() {
        // The -1 check keeps KeyInput from being queried with an unset key.
        final boolean keyDown = this.keyBind.getValue() != -1 && KeyInput.isKeyDownInGame(this.keyBind.getValue());
        if (this.gate.getValue()) {
            // Toggle mode: flip only on the press edge
            if (keyDown && !this.wasActive) {
                // With the key held for three ticks, only the first tick sees wasActive false, so
                // active flips once.
                this.active = !this.active;
            }
        }
        else {
            this.active = keyDown;
        }
        // Must run after the edge check so the next tick compares against this tick's key state.
        this.wasActive = keyDown;
        this.easing.setTarget(this.active, this.ticks);
    }
    
    @Override
    public void onDisable() {
        this.active = false;
        this.wasActive = false;
        this.ticks = 0;
        this.multiplier = 1.0;
        // Clearing the easing means a later enable starts from rest and not from an old
        // transition.
        this.easing.reset();
    }
    
    public boolean isTriggered() {
        return this.isEnabled() && this.active;
    }
    
    /**
     * Returns 1.0 while disabled and leaves multiplier unchanged. While inactive, finish runs on
     * every call, and ticks is zeroed unless reset is on; with reset on, ticks carries over into
     * the next activation.
     */
    public float getEasedFactor(float tickDelta) {
        if (!this.isEnabled()) {
            return 1.0f;
        }
        if (!this.active) {
            if (!this.reset.getValue()) {
                this.ticks = 0;
            }
            this.easing.finish();
        }
        // Storing the result lets getMultiplier report the factor from the most recent frame.
        return (float)(this.multiplier = this.easing.getScaledValue(tickDelta));
    }
    
    public double getMultiplier() {
        if (this.isEnabled()) {
            return this.multiplier;
        }
        return 1.0;
    }
    
    public boolean shouldSmooth() {
        return this.isTriggered() && this.parentToggle.getValue();
    }
    
    /**
     * Only the sign matters, so 0.5 and 20 both add one step; 0 leaves ticks unchanged but still
     * applies the bounds.
     */
    public void adjustTicks(final double adjustment) {
        if (adjustment > 0.0) {
            ++this.ticks;
        }
        else if (adjustment < 0.0) {
            --this.ticks;
        }
        // The bounds are applied on every call, so lowering duration pulls an existing ticks value
        // down the next time this runs.
        this.ticks = class_3532.method_15340(this.ticks, 0, this.duration.getIntValue());
    }
    
    public double getScaledIntensity() {
        // Intensity, which ranges from 0 to 100, is scaled to 0 to 1 and passed with 1.0 and the
        // multiplier; while disabled the multiplier argument is also 1.0.
        return class_3532.method_16436(this.intensity.getValue() / 100.0, 1.0, this.getMultiplier());
    }
    
    public boolean hasDelay() {
        return this.isTriggered() && this.delay.getValue() > 0.0;
    }
    
    public double getDelayFraction() {
        // Delay ranges from 0 to 250, so this returns 0 to 2.5; the default of 0 also makes
        // hasDelay false.
        return this.delay.getValue() / 100.0;
    }
    
    public boolean isInverted() {
        return this.invert.getValue();
    }
    
    public boolean isVisualized() {
        return this.visualize.getValue();
    }
    
    private double getSensitivityFactor() {
        // Sensitivity is scaled to 0 to 1 and passed with the bounds 1.0 and 0.1, so the default
        // of 70 passes 0.7. SpeedLimitedSmoothing calls this lazily.
        return class_3532.method_16436(this.sensitivity.getValue() / 100.0, 1.0, 0.1);
    }
    
    static {
        // The constructor reads module and setting labels from this table by index, so reordering
        // entries changes which label each setting gets.
        strings = new String[] {
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        };
    }
}
