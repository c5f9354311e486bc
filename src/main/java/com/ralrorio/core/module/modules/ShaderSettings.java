/*
 * Holds one set of glow and glass settings and exposes them per ShaderType: getSettings gives the
 * list to show for a type, and getUniforms packs the current values into the float array the
 * shader reads. Both switch on the same two types, and any other type gets an empty list and a
 * null array. Values are read on each call, so a changed setting shows up in the next uniform
 * array without further steps.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.Setting;

import java.util.List;

/**
 * The settings of one ShaderModule layer (glow or smoke): its own copy of the glow and glass effect settings,
 * with the same ranges and uniform layout as ShaderModule's screen effects.
 */
public final class ShaderSettings {

    private final DoubleSetting glowRadius = new DoubleSetting("Radius", 0.01, 0.2, 0.04, 0.01);
    private final DoubleSetting glowStrength = new DoubleSetting("Strength", 0.1, 2.0, 0.75, 0.05);
    private final ColorSetting glowColor = new ColorSetting("Color", -1, false);
    private final DoubleSetting glowFalloff = new DoubleSetting("Falloff", 1.0, 10.0, 5.0, 1.0);
    private final BooleanSetting glowPulse = new BooleanSetting("Pulse", true);
    private final DoubleSetting glassRefraction = new DoubleSetting("Refraction", 5.0, 200.0, 50.0, 5.0);
    private final DoubleSetting glassBlur = new DoubleSetting("Blur", 3.0, 20.0, 10.0, 1.0);
    private final DoubleSetting glassSamples = new DoubleSetting("Samples", 4.0, 16.0, 10.0, 1.0);
    private final DoubleSetting glassThickness = new DoubleSetting("Thickness", 0.0, 3.0, 1.0, 0.1);
    private final DoubleSetting glassScale = new DoubleSetting("Scale", 0.5, 2.0, 1.1, 0.05);
    private final BooleanSetting glassTint = new BooleanSetting("Tint", true);
    private final BooleanSetting glassInvert = new BooleanSetting("Invert", false);
    private final BooleanSetting glassSmooth = new BooleanSetting("Smooth", true);
    private final DoubleSetting glassBorder = new DoubleSetting("Edge", 10.0, 100.0, 70.0, 5.0);
    /**
     * Public, and read directly by callers; none of these four appear in the array getUniforms
     * builds.
     */
    public final BooleanSetting glassBorderEnabled = new BooleanSetting("Border", false);
    public final ColorSetting glassBorderColor = new ColorSetting("Border Color", -1, true);
    public final DoubleSetting glassBorderWidth = new DoubleSetting("Border Width", 1.0, 10.0, 2.0, 0.5);
    public final BooleanSetting glassBackdrop = new BooleanSetting("Backdrop", false);

    public ShaderSettings() {
        // Nests color and width under the border toggle; both are still listed on their own in the
        // Glass settings.
        glassBorderEnabled.children(glassBorderColor, glassBorderWidth);
    }

    public Iterable<Setting> getSettings(ShaderType type) {
        return switch (type) {
            case Glow -> List.of(glowRadius, glowStrength, glowColor, glowFalloff, glowPulse);
            // The four public border and backdrop settings are included here, so they show with
            // the rest of Glass.
            case Glass -> List.of(glassRefraction, glassBlur, glassSamples, glassThickness, glassScale, glassTint, glassInvert, glassSmooth, glassBorder, glassBorderEnabled, glassBorderColor, glassBorderWidth, glassBackdrop);
            // Every other type, None included, has no settings and gets an immutable empty list.
            default -> List.of();
        };
    }

    /**
     * Both arrays hold 12 floats: time, width and height first, then the effect values, with each
     * boolean sent as 1 or 0.
     */
    public float[] getUniforms(ShaderType type, float time, float width, float height) {
        return switch (type) {
            // Glow slots after the first three: radius, red, green, blue, a fixed 0, strength,
            // falloff, pulse, and a fixed 0 at the end; the channels come from ShaderModule
            // helpers applied to the ARGB colour.
            case Glow -> new float[]{time, width, height, (float) glowRadius.getValue(), ShaderModule.redOf(glowColor.getArgb()), ShaderModule.greenOf(glowColor.getArgb()), ShaderModule.blueOf(glowColor.getArgb()), 0.0f, (float) glowStrength.getValue(), (float) glowFalloff.getValue(), glowPulse.getValue() ? 1.0f : 0.0f, 0.0f};
            // Glass slots after the first three: refraction, blur, samples, thickness, scale,
            // tint, invert, smooth and edge.
            case Glass -> new float[]{time, width, height, (float) glassRefraction.getValue(), (float) glassBlur.getValue(), (float) glassSamples.getValue(), (float) glassThickness.getValue(), (float) glassScale.getValue(), glassTint.getValue() ? 1.0f : 0.0f, glassInvert.getValue() ? 1.0f : 0.0f, glassSmooth.getValue() ? 1.0f : 0.0f, (float) glassBorder.getValue()};
            // Callers must handle null for every type besides Glow and Glass.
            default -> null;
        };
    }
}
