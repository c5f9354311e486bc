/*
 * Tints a 16x8 overlay texture with a chosen color and strength, either uniform or rising across
 * its columns. Enabling the module or changing a setting while enabled queues applyTint through
 * mc.execute. Disabling queues restoreTexture, which writes a fixed color back. The applied flag
 * links the two, so a restore only rewrites pixels after a tint was written. Picking a preset
 * loads its color and intensity, while editing the color away from the preset's value moves the
 * preset selection.
 */
package com.ralrorio.fxport.overlay;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.ModeSetting;
import com.ralrorio.crypto.StringDecoder;
import com.ralrorio.fxport.mixin.OverlayTextureAccessor;

import java.util.List;

import net.minecraft.class_1011;
import net.minecraft.class_1043;

public final class OverlayTintModule extends Module {
    // Pixel value written back to the overlay texture when the tint is removed
    private static final int DEFAULT_COLOR = 0xB2FF0000;
    /**
     * Preset names, colors and intensities are read by the same index, and each lookup checks the
     * index against PRESET_COLORS.length first.
     */
    private static final List<String> PRESET_NAMES = List.of(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    );
    private static final int[] PRESET_COLORS = {
    };
    private static final double[] PRESET_INTENSITIES = { 0.50, 0.30, 0.50, 0.50, 0.50, 0.50, 0.45 };

    /**
     * Holds the gradient setting while enabled and false when disabled; volatile so writes are
     * visible to other threads.
     */
    public static volatile boolean active;

    private final ModeSetting preset = new ModeSetting(StringDecoder.decode(""), PRESET_NAMES.get(0), () -> PRESET_NAMES);
    private final ColorSetting color = new ColorSetting(StringDecoder.decode(""), 0xFF000000 | PRESET_COLORS[0], false);
    private final DoubleSetting intensity = new DoubleSetting(StringDecoder.decode(""), 0.05, 1.0, PRESET_INTENSITIES[0], 0.05);
    private final BooleanSetting gradient = new BooleanSetting(StringDecoder.decode(""), true);

    /**
     * Preset seen at the last settings change, used to tell a new preset pick from a color edit.
     */
    private String lastPreset = PRESET_NAMES.get(0);
    /**
     * Set once applyTint writes the texture; restoreTexture only rewrites pixels while it is true.
     */
    private boolean applied;

    public OverlayTintModule() {
        super(StringDecoder.decode(""), StringDecoder.decode(""), ModuleCategory.RENDER, false);
        addSettings(this.preset, this.color, this.intensity, this.gradient);
    }

    @Override
    public void onEnable() {
        active = this.gradient.getValue();
        this.mc.execute(this::applyTint);
    }

    @Override
    public void onDisable() {
        active = false;
        this.mc.execute(this::restoreTexture);
    }

    @Override
    public void onSettingsChanged() {
        String current = this.preset.getValue();
        // A new preset pick overwrites the color, forced fully opaque, and the intensity with that
        // preset's values.
        if (!current.equals(this.lastPreset)) {
            int idx = PRESET_NAMES.indexOf(current);
            if (idx >= 0 && idx < PRESET_COLORS.length) {
                this.color.setPacked(0xFF000000 | PRESET_COLORS[idx]);
                this.intensity.setValue(PRESET_INTENSITIES[idx]);
            }
            this.lastPreset = current;
        } else {
            // Same preset, but the color's RGB no longer matches it: the selection moves off the
            // preset and lastPreset follows, so the next call does not reload preset values over
            // the edit.
            int idx = PRESET_NAMES.indexOf(current);
            if (idx >= 0 && idx < PRESET_COLORS.length) {
                int currentRgb = this.color.getArgb() & 0xFFFFFF;
                if (currentRgb != PRESET_COLORS[idx]) {
                    this.preset.setValue(StringDecoder.decode(""));
                    this.lastPreset = StringDecoder.decode("");
                }
            }
        }
        if (this.isEnabled()) {
            active = this.gradient.getValue();
            this.mc.execute(this::applyTint);
        }
    }

    private class_1043 getOverlayTexture() {
        // Returns null when field_1773 or its method_22975() result is missing.
        if (this.mc.field_1773 == null || this.mc.field_1773.method_22975() == null) {
            return null;
        }
        return ((OverlayTextureAccessor) this.mc.field_1773.method_22975()).crescentFx$texture();
    }

    private void applyTint() {
        class_1043 tex = this.getOverlayTexture();
        // isEnabled is checked again because the module may be disabled between queuing and
        // running.
        if (tex == null || !this.isEnabled()) {
            return;
        }

        class_1011 img = tex.method_4525();
        if (img == null) {
            return;
        }

        int rgb = this.color.getArgb() & 0x00FFFFFF;
        float intensity = (float) this.intensity.getValue();
        boolean grad = this.gradient.getValue();

        // Fill the 16x8 overlay texture; with gradient the tint strength rises across the columns
        for (int col = 0; col < 16; col++) {
            // With the gradient on, strength runs from 15% of intensity in column 0 to the full
            // intensity in column 15.
            float baseAlpha = grad ? intensity * (0.15f + 0.85f * col / 15.0f) : intensity;
            float alpha = Math.max(0.0f, Math.min(1.0f, baseAlpha));
            // The stored alpha is inverted. With intensity 0.5 and the gradient on, column 0 has
            // alpha 0.075, so srcA is round(0.925*255) = 236. Column 15 has alpha 0.5, so srcA is
            // 128.
            int srcA = Math.round((1.0f - alpha) * 255.0f);
            int argb = srcA << 24 | rgb;
            for (int row = 0; row < 8; ++row) {
                img.method_61941(col, row, argb);
            }
        }

        // Called once, after all 128 pixels are written.
        tex.method_4524();
        applied = true;
    }

    private void restoreTexture() {
        // Skips if the module was re-enabled before this queued task ran, or if no tint was
        // applied.
        if (this.isEnabled() || !applied) {
            return;
        }

        class_1043 tex = this.getOverlayTexture();
        if (tex == null || tex.method_4525() == null) {
            return;
        }

        class_1011 img = tex.method_4525();
        for (int col = 0; col < 16; ++col) {
            for (int row = 0; row < 8; ++row) {
                img.method_61941(col, row, DEFAULT_COLOR);
            }
        }
        tex.method_4524();

        // Cleared only after the default pixels are written, so an early return leaves a later
        // restore possible.
        applied = false;
    }
}
