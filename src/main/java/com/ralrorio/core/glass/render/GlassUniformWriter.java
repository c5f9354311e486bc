/*
 * Serializes one GlassRenderElement into a uniform ByteBuffer in a fixed order covering size,
 * style, pointer state, time and scale. Each put advances the buffer position, so the order alone
 * sets every value's byte offset. The static GlassRenderElement.bypassed flag selects a shorter
 * layout.
 */
package com.ralrorio.core.glass.render;

import com.ralrorio.core.glass.style.GlassStyle;
import com.ralrorio.core.module.Module;

import java.nio.ByteBuffer;

final class GlassUniformWriter {
    // Number of 4-byte values written by writeUniforms.
    static final int FLAG = (int) (0x4b1021af81d1ec5L ^ 0x11c7a827f81d1ee1L);

    private GlassUniformWriter() {
    }

    /**
     * Unbypassed, this writes 36 four-byte values (144 bytes). Bypassed, it writes 19, with height
     * in slot 2 and localX in slot 3. Reordering any put shifts every later offset.
     */
    static void writeUniforms(ByteBuffer buffer, GlassRenderElement element, boolean hovered, boolean pressed, float time, int guiScale) {
        boolean bypassed = GlassRenderElement.bypassed;
        GlassStyle style = element.style;
        buffer.putFloat(element.bounds.width());
        float value = element.bounds.height();
        // These puts also run for the remaining values only when not bypassed. The shared value
        // variable carries height, then the mouseReactive flag, into the unconditional put after
        // this block.
        if (!bypassed) {
            buffer.putFloat(value).putFloat(style.radius()).putFloat(style.opacity());
            buffer.putFloat(style.blur()).putFloat(time).putFloat(style.saturation()).putFloat(style.contrast());
            buffer.putFloat(style.noise()).putInt(style.borderColor()).putInt(style.shadowColor()).putFloat(style.shadowSize());
            buffer.putInt(style.innerGlow()).putInt(style.outerGlow()).putFloat(style.highlight());
            value = style.mouseReactive() ? 1.0F : 0.0F;
        }
        buffer.putFloat(value);

        value = element.localX;
        if (!bypassed) {
            buffer.putFloat(value).putFloat(element.localY).putFloat(element.alpha);
            value = hovered ? 1.0F : 0.0F;
        }
        buffer.putFloat(value);

        // The scale is multiplied, so guiScale 2 with scaleFactor 1.5 writes 3.0.
        buffer.putFloat(pressed ? 1.0F : 0.0F).putFloat(guiScale * element.scaleFactor);
        buffer.putFloat(style.topRightRadius()).putFloat(style.bottomRightRadius()).putFloat(style.bottomLeftRadius());
        buffer.putFloat(style.chromaticAberration()).putFloat(style.iridescence()).putFloat(style.roughness());
        buffer.putInt(style.tintBottom()).putFloat(style.lightAngle()).putFloat(style.blurSpread()).putFloat(style.edgeWidth());
        // The two trailing zeros pad the block to its full count.
        buffer.putFloat(style.tintAngle()).putInt(style.edgeLight()).putFloat(0.0F).putFloat(0.0F);
        // A bypassed write flips the shared Module.sharedFlag once per call.
        if (bypassed) {
            Module.sharedFlag = !Module.sharedFlag;
        }

    }
}
