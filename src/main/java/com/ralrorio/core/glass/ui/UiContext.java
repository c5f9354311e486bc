/*
 * Bundles one frame's graphics target, glass controller, theme, mouse position, delta and
 * timestamp for widgets to read while drawing.
 */
package com.ralrorio.core.glass.ui;

import com.ralrorio.core.glass.math.GlassController;
import com.ralrorio.core.glass.style.LiquidGlassTheme;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/** Per-frame rendering context shared with GlassUI widgets. */
public record UiContext(
        class_332 graphics,
        GlassController glass,
        LiquidGlassTheme theme,
        int mouseX,
        int mouseY,
        float delta,
        long now) {
    /**
     * Uses none of the record's fields; it reads field_1772 from class_310.method_1551() on each
     * call.
     */
    public class_327 font() {
        return class_310.method_1551().field_1772;
    }
}
